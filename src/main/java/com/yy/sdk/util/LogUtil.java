package com.yy.sdk.util;

/** The service's log under the name its callers use; every call is Logger's. */
public final class LogUtil extends Logger {
    private LogUtil() {
    }

    /** A line without a tag (the network report), always written. */
    public static void log(String msg) {
        log("yysdk", msg);
    }
}
