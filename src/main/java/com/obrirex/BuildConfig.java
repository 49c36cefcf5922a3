package com.obrirex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obrirex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "3.05";
  // Fields from build type: release
  public static final String SERVER_URL = "https://api.appserver.example";
  public static final boolean DEBUG_MODE = false;
}
