/*
 * Holds a single shared integer default, zero, as a public constant.
 */
package com.ixtevo.platform;

public class DefaultConstants {
    public static final int defaultValue = 0;
}
