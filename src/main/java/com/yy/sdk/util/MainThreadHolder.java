/*
 * Forwards to MainHandler.getHandler(), so both names return the same main-looper handler.
 */
package com.yy.sdk.util;

import android.os.Handler;

/** The main thread's handler under the name the picture viewer uses. */
public final class MainThreadHolder {
    private MainThreadHolder() {
    }

    public static Handler getHandler() {
        return MainHandler.getHandler();
    }
}
