/*
 * Passes a raw byte result from the binder to a RawDataCallback through MainThreadDispatcher.
 */
package com.yy.sdk.lbs;

import com.yy.iheima.outlets.MainThreadDispatcher;
import com.yy.sdk.callback.RawDataCallback;

public class LinkdByteCallback extends ResultCallback.Stub {

    private RawDataCallback callback;

    public LinkdByteCallback(RawDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(byte[] bytes) {
        MainThreadDispatcher.postRawDataResult(this.callback, bytes);
        // Drops the reference after the first result, so a second result would be dispatched with
        // a null callback.
        this.callback = null;
    }

    @Override
    public void onResultWithSeq(int seqId, byte[] bytes) {
        MainThreadDispatcher.postRawDataWithCode(this.callback, seqId, bytes);
        this.callback = null;
    }
}
