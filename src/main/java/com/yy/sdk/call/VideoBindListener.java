/*
 * Bridges the video SDK's service-bound notification to a MediaSdkManager bind callback, logging
 * it and passing true whatever bound value the SDK supplies.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;
import com.lorlator.mobile.videosdk.YYVideo;

class VideoBindListener implements YYVideo.ServiceListener {
    final MediaSdkManager manager;
    final MediaSdkManager.BindCallback callback;

    VideoBindListener(MediaSdkManager manager, MediaSdkManager.BindCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onServiceBound(boolean bound) {
        Logger.d("lorlator-call", "bindVideo onVideoServiceBound");
        callback.onBound(true);
    }
}
