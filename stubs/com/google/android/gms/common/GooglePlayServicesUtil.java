/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the real
 * library is not served for this build; this keeps the availability check and its error dialog so
 * the app's code (util/PlayServicesUtil, the offer details map) runs.
 *
 * The stand-in device has Play services: the status is ConnectionResult.SUCCESS unless the Java
 * system property "gms.standin.status" holds another ConnectionResult code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class GooglePlayServicesUtil {

    /** The stand-in's setting: the ConnectionResult code the device reports. */
    public static final String STATUS_PROPERTY = "gms.standin.status";

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    /**
     * Returns the device's Play services status: ConnectionResult.SUCCESS, or the code set in the
     * "gms.standin.status" system property.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return Integer.parseInt(System.getProperty(STATUS_PROPERTY, String.valueOf(ConnectionResult.SUCCESS)));
    }

    /**
     * Whether the user can fix the status himself: by installing, updating or enabling Play
     * services.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * A plain dialog that tells the problem; its button opens Play services' store page with
     * startActivityForResult(requestCode), and cancelling it calls cancelListener. Returns null
     * for a code the user cannot fix.
     */
    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) {
        final String message;
        final String action;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                message = "This app needs Google Play services, which is missing from your phone.";
                action = "Get Google Play services";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app needs an update of Google Play services.";
                action = "Update";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app needs Google Play services, which is disabled.";
                action = "Enable";
                break;
            default:
                return null;
        }

        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
    }
}
