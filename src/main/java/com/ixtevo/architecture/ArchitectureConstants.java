/*
 * Holds this module's versionCode constant, set to 0.
 */
package com.ixtevo.architecture;

public class ArchitectureConstants {

  public static final int versionCode = 0;
}
