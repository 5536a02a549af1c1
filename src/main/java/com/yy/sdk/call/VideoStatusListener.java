/*
 * Logs each video SDK event code at info level and hands it unchanged to
 * MediaSdkManager.postVideoEvent for processing.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;
import com.lorlator.mobile.videosdk.YYVideo;

class VideoStatusListener implements YYVideo.ErrorListener {
    final MediaSdkManager manager;

    VideoStatusListener(MediaSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int errorCode) {
        Logger.i("lorlator-call", "onVideoStatusChange: " + errorCode);
        manager.postVideoEvent(errorCode);
    }
}
