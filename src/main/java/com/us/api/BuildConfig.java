package com.us.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.us.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "china_happy_game";
  public static final int VERSION_CODE = 301001;
  public static final String VERSION_NAME = "3.3.0";
  public static final boolean ENABLE_FLAG = true;
  public static final boolean DISABLE_FLAG = false;
}
