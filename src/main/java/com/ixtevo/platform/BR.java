/*
 * Data binding variable ids; only _all is declared.
 */
package com.ixtevo.platform;

public class BR {
  public static final int _all = 0;
}
