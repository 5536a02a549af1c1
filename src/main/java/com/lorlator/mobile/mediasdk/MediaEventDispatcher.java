/*
 * Routes engine events from the JNI proxy into MediaInterface and on to the app listener. The
 * first 901 after connect starts a volume sync, and each 901 pushes the local IP. A 920 goes to
 * the throttled reget trigger instead of the listener.
 */
package com.lorlator.mobile.mediasdk;

import com.lorlator.mobile.util.NetworkUtils;

class MediaEventDispatcher implements MediaSdkApi.MediaReadyListener {
    final MediaInterface mediaInterface;

    MediaEventDispatcher(MediaInterface mediaInterface) {
        this.mediaInterface = mediaInterface;
    }

    @Override
    public void onMediaReady(int event) {
        if (event == 901 && !this.mediaInterface.firstMediaReady) {
            // Must be set before scheduleVolumeSync, which does nothing while this flag is false.
            this.mediaInterface.firstMediaReady = true;
            this.mediaInterface.scheduleVolumeSync(-1);
        }
        if (event == 901) {
            this.mediaInterface.updateLocalIp(NetworkUtils.getLocalIpAddress());
        }
        if (event == 920) {
            this.mediaInterface.reGetListener.requestMediaServerReget();
        } else if (this.mediaInterface.eventListener != null) {
            this.mediaInterface.eventListener.onMediaReady(event);
        }
    }
}
