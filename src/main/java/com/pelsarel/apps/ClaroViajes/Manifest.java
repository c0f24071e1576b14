/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.pelsarel.apps.ClaroViajes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelsarel.apps.ClaroViajes.permission.C2D_MESSAGE";
    }
}
