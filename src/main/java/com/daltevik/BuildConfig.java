package com.daltevik;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.daltevik";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "direct";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.0.6";
  public static final String DISTRIBUTION_CHANNEL = "DIRECT_ANDROID";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = false;
  public static final boolean STORE_BILLING_ENABLED = false;
  public static final String STORE_RSA_PUBLIC_KEY = "";
}
