/*
 * First-stage bind callback. After the media service binds, an outgoing call's engine is set
 * active. A successful audio-video call then goes on to bind video, and BindVideoCallback reports
 * the final result; otherwise the result is reported right away with the ssrc id.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallType;
import com.yy.sdk.util.Logger;

class VideoBindCallback implements MediaSdkManager.BindCallback {
    final MediaSdkManager manager;
    final int ssrcId;
    final CallType callType;

    VideoBindCallback(MediaSdkManager manager, int ssrcId, CallType callType) {
        this.manager = manager;
        this.ssrcId = ssrcId;
        this.callType = callType;
    }

    @Override
    public void onBound(boolean bound) {
        // Incoming calls leave the engine's active state unchanged here.
        if (!manager.isIncoming) {
            manager.mediaEngine.setActive(true);
        }

        Logger.v("lorlator-call", "onbindMedia success=" + bound + ", ssrcId=" + ssrcId);

        if (!manager.isIncoming) {
            manager.mediaEngine.setActive(true);
        }

        // A failed bind or an audio-only call skips video binding and reports directly.
        if (bound && callType == CallType.AUDIO_VIDEO) {
            manager.bindVideo(new BindVideoCallback(this));
        } else {
            manager.listener.onSdkStatus(bound, ssrcId);
        }
    }
}
