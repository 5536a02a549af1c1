/*
 * Adapts a NameCallback request on the service side: each answer, bytes on success or an int
 * reason on failure, is handed to MainThreadDispatcher together with the app's callback.
 */
package com.yy.sdk.dialback;

import com.yy.iheima.outlets.MainThreadDispatcher;
import com.yy.sdk.service.NameCallback;

/**
 * Hands the service's answer to a NameCallback request to the app's callback on the main thread.
 * Only the first answer carries the callback.
 */
public class NameCallbackAdapter extends NameCallback.Stub {
    private NameCallback mCallback;

    public NameCallbackAdapter(NameCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onSuccess(byte[] value) {
        MainThreadDispatcher.postBytesResult(this.mCallback, value);
        // Dropped after posting, so this adapter no longer references the app's callback once an
        // answer has gone out.
        this.mCallback = null;
    }

    @Override
    public void onError(int reason) {
        MainThreadDispatcher.postFileIntResult(this.mCallback, reason);
        this.mCallback = null;
    }
}
