/*
 * Checks whether Google Play services can be used and, when they cannot, either shows the
 * platform's fix-it dialog or closes the activity.
 */
package com.pelsarel.apps.ClaroViajes.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class PlayServicesUtil {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 8000;

    private PlayServicesUtil() {
        throw new AssertionError("Util class must not be instantiated.");
    }

    /**
     * Returns true only when the check returns SUCCESS. For any other result it returns false
     * right away, because the dialog is shown without waiting for the user.
     */
    public static boolean check(final Activity activity) {
        boolean result = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Cancelling the dialog finishes the activity; the dialog's result comes back to
                // the activity with request code 8000.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                }).show();
            } else {
                Log.i("CheckPlayServicesUtil", "This device is not supported.");
                // An error the user cannot fix closes the activity at once.
                activity.finish();
            }
            result = false;
        }
        return result;
    }
}
