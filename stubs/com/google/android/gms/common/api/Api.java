/*
 * Stand-in for Google Play services' Api: names one service a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
