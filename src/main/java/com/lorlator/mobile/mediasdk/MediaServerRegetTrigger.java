/*
 * Turns reget requests from the network monitor and from event 920 into an event 920 sent to the
 * app listener. Any request within 3000 ms of the last accepted one is dropped.
 */
package com.lorlator.mobile.mediasdk;

import android.os.SystemClock;

import com.lorlator.mobile.audio.listener.AudioStateListener;
import com.lorlator.mobile.util.Logger;

// Throttles media server address re-requests to one per interval.
class MediaServerRegetTrigger implements AudioStateListener {
    private static final int REGET_INTERVAL_MS = 3000;
    final MediaInterface mediaInterface;
    private long lastRegetTime;

    MediaServerRegetTrigger(MediaInterface mediaInterface) {
        this.mediaInterface = mediaInterface;
        this.lastRegetTime = 0;
    }

    @Override
    public synchronized void requestMediaServerReget() {
        long now = SystemClock.uptimeMillis();
        // Strictly greater: after a reget at 10000, a call at 13000 is dropped and one at 13001
        // passes. The stamp is set even with no listener.
        if (now - this.lastRegetTime > 3000) {
            if (this.mediaInterface.eventListener != null) {
                Logger.debug("yy-media", "[yymedia-service]send MEDIA_REGET_MS_LIST message!");
                this.mediaInterface.eventListener.onMediaReady(920);
            }
            this.lastRegetTime = now;
        } else {
            Logger.warn("yy-media", "[yymedia-service]ReGetMSAddr() already triggered before:" + (now - this.lastRegetTime));
        }
    }
}
