/*
 * Second stage of binding an audio-video call: once video binds, it reports the result and the
 * parent's ssrc id to the manager's listener.
 */
package com.yy.sdk.call;

import com.yy.sdk.util.Logger;

class BindVideoCallback implements MediaSdkManager.BindCallback {
    final VideoBindCallback parent;

    BindVideoCallback(VideoBindCallback cbk) {
        this.parent = cbk;
    }

    @Override
    public void onBound(boolean bound) {
        Logger.v("lorlator-call", "bindVideo success=" + bound + ", ssrcId=" + parent.ssrcId);
        parent.manager.listener.onSdkStatus(bound, parent.ssrcId);
    }
}
