package com.albelor.rupiah;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.albelor.rupiah";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE = 8L;
  public static final String VERSION_NAME = "8.0";
}
