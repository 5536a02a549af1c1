/*
 * Wraps the delivery of an error code so it can be posted as a Runnable. run passes the stored
 * value to onError and does nothing when the callback is null.
 */
package com.yy.iheima.util;

import com.yy.iheima.status.ErrorCodes;

final class IntCallbackRunnable implements Runnable {
    final ErrorCodes callback;
    final int value;
    
    IntCallbackRunnable(ErrorCodes callback, int value) {
        this.callback = callback;
        this.value = value;
    }
    
    @Override
    public void run() {
        if (callback != null) {
            callback.onError(value);
        }
    }
}
