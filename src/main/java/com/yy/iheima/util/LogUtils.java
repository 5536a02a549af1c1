package com.yy.iheima.util;

/** The app's log under the name its callers use; every call is BigoLog's. */
public final class LogUtils extends BigoLog {
    private LogUtils() {
    }
}
