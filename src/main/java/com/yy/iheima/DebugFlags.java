/*
 * A compile-time constant; while it is false, compilers may leave out code guarded by if (DEBUG).
 */
package com.yy.iheima;

public final class DebugFlags {
    public static final boolean DEBUG = false;
}
