/*
 * Receives AppShareGiftFeeListener answers from the service. It forwards each one to
 * MainThreadDispatcher together with the app's listener, then drops its reference to that
 * listener.
 */
package com.yy.sdk.dialback;

import com.yy.iheima.outlets.MainThreadDispatcher;

/**
 * Hands the service's share-gift fee answer to the app's listener on the main thread. Only the
 * first answer carries the listener.
 */
public class DialbackCallbackAdapter extends AppShareGiftFeeListener.Stub {
    private AppShareGiftFeeListener mListener;

    public DialbackCallbackAdapter(AppShareGiftFeeListener l) {
        this.mListener = l;
    }

    @Override
    public void onGiftFee(int uri, String payload, byte resCode, int giftFee, int inviteUrlType) {
        // When the service runs in another process, this runs on a binder thread, and the
        // dispatcher call hands the values on.
        MainThreadDispatcher.postDialbackByteResult(this.mListener, uri, payload, resCode, giftFee, inviteUrlType);
        // After this, the adapter no longer references the app's listener.
        this.mListener = null;
    }

    @Override
    public void onError(int uri, String payload) {
        MainThreadDispatcher.postDialbackTextCode(this.mListener, uri, payload);
        this.mListener = null;
    }
}
