/*
 * Stand-in for Google Play services' LocationRequest: the update intervals a location request asks for.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    private long interval;
    private long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }
}
