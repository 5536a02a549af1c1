package com.yy.iheima.util;

/** The app's log under the name its callers use; every call is BigoLog's. */
public final class HLog extends BigoLog {
    private HLog() {
    }

    /** A step of a timed job: written at the verbose level. */
    public static int trace(String tag, String msg) {
        return verbose(tag, msg);
    }
}
