package com.ixtevo.architecture;

/**
 * Fixed constants for a release build; DEBUG is always false.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixtevo.architecture";
  public static final String BUILD_TYPE = "release";
}
