package com.yy.sdk.call;

import com.yy.sdk.util.Logger;
import com.lorlator.mobile.mediasdk.MediaSdkApi;

/**
 * finishCall is whether the speaker was on before the tone; the finish task sets it back.
 */
class RingToneOnceCompletionListener implements MediaSdkApi.RingtoneDoneListener {
    final CallController session;
    final int ssrcId;
    final boolean finishCall;

    RingToneOnceCompletionListener(CallController session, int ssrcId, boolean finishCall) {
        this.session = session;
        this.ssrcId = ssrcId;
        this.finishCall = finishCall;
    }

    @Override
    public void onRingtoneDone() {
        Logger.i("lorlator-call", "playRingToneOnce onCompletion.");
        this.session.mainHandler.post(new RingToneOnceFinishTask(this));
    }
}
