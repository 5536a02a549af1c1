/*
 * Forwards each media-ready status from the media SDK unchanged to
 * MediaSdkManager.postPeerNetEvent.
 */
package com.yy.sdk.call;

import com.lorlator.mobile.mediasdk.MediaSdkApi;

class MediaEventListener implements MediaSdkApi.MediaReadyListener {
    final MediaSdkManager manager;

    MediaEventListener(MediaSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMediaReady(int stat) {
        manager.postPeerNetEvent(stat);
    }
}
