/*
 * Stands in for Geocoder under Robolectric. Reverse lookups and name lookups both return the same
 * canned list, cut to maxResults, or throw IOException while failing is set. The state is static
 * and shared by every Geocoder instance, so a test calls answer first to reset it and builds the
 * addresses it wants with place.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The geocoding service for the tests: it answers every lookup with the places a test gives it,
 * or fails when a test says so (Robolectric's own shadow does not answer name lookups on SDK 35).
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    static List<Address> places = new ArrayList<>();
    static boolean failing;
    /**
     * Set by any lookup made on the main thread and cleared only by answer, so a test can check
     * afterwards whether any lookup ran there.
     */
    static boolean askedOnTheMainThread;

    static void answer(Address... addresses) {
        places = new ArrayList<>(List.of(addresses));
        failing = false;
        askedOnTheMainThread = false;
    }

    static Address place(String locality, String country, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        return lookup(maxResults);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        return lookup(maxResults);
    }

    private static List<Address> lookup(int maxResults) throws IOException {
        askedOnTheMainThread |= Looper.myLooper() == Looper.getMainLooper();
        if (failing) {
            throw new IOException("geocoder unavailable");
        }
        // Returns a copy, so a caller cannot change places through the result; a maxResults above
        // the list size returns the whole list, and zero returns an empty one.
        return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
    }
}
