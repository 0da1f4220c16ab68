package com.torratra.anycodescanner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torratra.anycodescanner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 30005;
  public static final String VERSION_NAME = "3.2";
}
