/*
 * Lazily creates two process-wide handlers. Each is built on its first request under the class
 * lock, so concurrent callers get the same one.
 */
package com.yy.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The process's shared handlers: one on the main looper, and one on a background "worker" thread
 * for short jobs that must not block the UI (database writes, timeouts of the service side).
 */
public final class MainHandler {
    private static Handler mainHandler;
    private static Handler workerHandler;

    private MainHandler() {
    }

    public static synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            // The thread is started before getLooper(), which blocks until the thread's looper
            // exists. Jobs posted to this handler run one at a time, in order.
            HandlerThread thread = new HandlerThread("yy-worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }
}
