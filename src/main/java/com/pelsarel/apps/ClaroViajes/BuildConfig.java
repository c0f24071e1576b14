package com.pelsarel.apps.ClaroViajes;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelsarel.apps.ClaroViajes";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mexico";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "";
}
