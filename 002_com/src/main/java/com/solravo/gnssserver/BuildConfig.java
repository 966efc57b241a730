package com.solravo.gnssserver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solravo.gnssserver";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2212060;
  public static final String VERSION_NAME = "1.0.221206";
}
