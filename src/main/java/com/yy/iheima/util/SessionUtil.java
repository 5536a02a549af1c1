/*
 * Holds the current session's uid, phone, key and start time in static fields behind the class
 * lock; init clears key and start time, so setKey must follow it and precede start.
 */
package com.yy.iheima.util;

/**
 * The logged-in session the UI holds once the service is bound: uid, phone and the session key,
 * and whether it has started.
 */
public final class SessionUtil {
    private static int uid;
    private static String phone;
    private static byte[] key;
    private static long startTime;

    private SessionUtil() {
    }

    public static synchronized void init(int savedUid, String savedPhone) {
        uid = savedUid;
        phone = savedPhone;
        // Cleared so a key from an earlier session never carries over to the new uid.
        key = null;
        startTime = 0;
    }

    public static synchronized void setKey(byte[] sessionKey) {
        key = sessionKey;
    }

    /** Starts the session; it needs a key. */
    public static synchronized void start() {
        if (key != null) {
            startTime = System.currentTimeMillis();
        }
    }
}
