/*
 * Receives the media SDK's ringtone-done callback and posts a RingToneFinishTask to the
 * controller's main handler. It carries the ssrc id and the timeout task that the finish task
 * needs.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;
import com.lorlator.mobile.mediasdk.MediaSdkApi;

class RingToneCompletionListener implements MediaSdkApi.RingtoneDoneListener {
    final CallController session;
    final int ssrcId;
    final Runnable timeoutTask;

    RingToneCompletionListener(CallController session, int ssrcId, Runnable timeoutTask) {
        this.session = session;
        this.ssrcId = ssrcId;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public void onRingtoneDone() {
        Logger.i("lorlator-call", "playRingTone onCompletion.");
        this.session.mainHandler.post(new RingToneFinishTask(this));
    }
}
