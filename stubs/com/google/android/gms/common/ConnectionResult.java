/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the real
 * library is not served for this build; this keeps the status codes that
 * GooglePlayServicesUtil.isGooglePlayServicesAvailable answers with so the app's checks run.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    /** Play services are installed, up to date and enabled. */
    public static final int SUCCESS = 0;

    /** Play services are not installed (the user can install them). */
    public static final int SERVICE_MISSING = 1;

    /** The installed Play services are too old (the user can update them). */
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    /** Play services are installed but disabled (the user can enable them). */
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}
