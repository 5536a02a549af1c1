/*
 * Keeps one HandlerThread and returns its Looper, starting a fresh thread when none exists yet or
 * the last one has ended.
 */
package com.lorlator.mobile.video.thread;

import android.os.HandlerThread;
import android.os.Looper;

/** The media engine's worker thread, started on first use and shared by the process. */
public class ThreadProvider {
    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("yymedia-worker");
            thread.start();
        }
        return thread.getLooper();
    }
}
