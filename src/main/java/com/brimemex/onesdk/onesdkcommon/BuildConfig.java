package com.brimemex.onesdk.onesdkcommon;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.brimemex.onesdk.onesdkcommon";
  public static final String BUILD_TYPE = "debug";
}
