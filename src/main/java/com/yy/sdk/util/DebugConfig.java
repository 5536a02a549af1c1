/*
 * Mirrors BuildFlags.DEBUG as a compile-time constant, so it is false in this build.
 */
package com.yy.sdk.util;

/** The debug switch of the purchase screens: the build's. */
public final class DebugConfig {
    public static final boolean DEBUG = BuildFlags.DEBUG;

    private DebugConfig() {
    }
}
