package com.braravia.resilient.digital;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.braravia.resilient.digital.debug";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "0.52.0.45";
  public static final String ENVIRONMENT = "PROD";
}
