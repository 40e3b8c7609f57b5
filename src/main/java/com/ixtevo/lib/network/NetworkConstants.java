/*
 * Holds the network module's versionCode constant, set to 0.
 */
package com.ixtevo.lib.network;

public class NetworkConstants {

  public static final int versionCode = 0;
}
