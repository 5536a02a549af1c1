/*
 * Adapts the media SDK's service-ready notification into a MediaSdkManager bind callback, logging
 * the event and reporting success with true whatever the SDK state.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;
import com.lorlator.mobile.mediasdk.MediaSdkApi;

class AudioBindListener implements MediaSdkApi.ServiceReadyListener {
    final MediaSdkManager manager;
    final MediaSdkManager.BindCallback callback;

    AudioBindListener (MediaSdkManager manager, MediaSdkManager.BindCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onServiceReady() {
        Logger.d("lorlator-call", "bindMedia onMediaServiceBound");
        callback.onBound(true);
    }
}
