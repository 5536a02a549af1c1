/*
 * Holds the uid that every StatReporter call sends; starts at 0.
 */
package com.yy.iheima.stat;

public final class StatState {
    public static long uid;

    static {
        uid = 0;
    }
}
