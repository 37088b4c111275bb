/*
 * Stand-in for Google Play services' ConnectionResult (not on these machines): the outcome of a
 * failed GoogleApiClient connection. This stand-in never fails to connect, so nothing creates one.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
