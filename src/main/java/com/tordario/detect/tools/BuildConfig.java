package com.tordario.detect.tools;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
 public static final String LIBRARY_PACKAGE_NAME = "com.tordario.detect.tools";
 public static final String BUILD_TYPE = "recyclerDebug";
 public static final String APPFT_NAME = "HSB-ATM";
 public static final int VERSION_CODE = 1000221;
 public static final String VERSION_NAME = "2.2.1";
}
