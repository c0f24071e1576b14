package com.garleza.components.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Information about the installed application.
 */
public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * Returns the version code of the running application, as installed in the PackageManager.
     *
     * @param context any context of the application.
     * @return the application's version code.
     */
    public static int getAppVersion(final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The running application is always installed.
            throw new IllegalStateException("Could not get package name: " + e);
        }
    }
}
