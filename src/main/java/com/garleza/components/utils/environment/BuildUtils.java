package com.garleza.components.utils.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells which kind of build of the application is running.
 */
public final class BuildUtils {

    /**
     * The kinds of build: PRODUCTION for a release build, DEVELOPMENT for any debuggable one.
     */
    public enum BuildEnvironment {
        PRODUCTION,
        DEVELOPMENT
    }

    private BuildUtils() {
    }

    /**
     * Decides from the running application itself: a debuggable application is a DEVELOPMENT
     * build, any other is PRODUCTION.
     *
     * @param context any context of the application.
     * @return the build environment of the running application.
     */
    public static BuildEnvironment getBuildEnvironment(final Context context) {
        final boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? BuildEnvironment.DEVELOPMENT : BuildEnvironment.PRODUCTION;
    }
}
