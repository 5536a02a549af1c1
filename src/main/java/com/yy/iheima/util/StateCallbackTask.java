/*
 * Wraps one onStateChanged call with a fixed flag in a Runnable, so the listener is told the state
 * on whatever thread runs it.
 */
package com.yy.iheima.util;

final class StateCallbackTask implements Runnable {
    final ExternalStorageUtil.StateListener callback;
    final boolean enabled;

    StateCallbackTask(ExternalStorageUtil.StateListener callback, boolean enabled) {
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        this.callback.onStateChanged(this.enabled);
    }
}
