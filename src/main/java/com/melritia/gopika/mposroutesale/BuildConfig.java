package com.melritia.gopika.mposroutesale;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melritia.gopika.mposroutesale";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.5.2";
  public static final int VERSION_CODE = 202;
}
