/*
 * Stand-in for Google Play services' ConnectionResult, which can't be had here (no Play services
 * library is served): the one result code the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
