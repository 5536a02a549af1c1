/*
 * Holds the parameters of a pending outgoing call until ringtone playback ends. Both a finished
 * and a failed playback post a CallStartTask to the manager's main handler, so placing the call
 * does not depend on whether the tone played.
 */
package com.yy.iheima.chat.call;

/**
 * Ringtone playback callback
 */
class CallStartCallback implements CallRingtonePlayer.RingtonePlaybackListener {

    final boolean isVideo;
    final String peerId;
    final int callType;
    final String extra;
    final P2pCallManager.CallResultListener listener;

    final P2pCallManager manager;

    CallStartCallback(P2pCallManager manager,
            boolean isVideo, String peerId, int callType,
                      String extra,
                      P2pCallManager.CallResultListener listener) {
        this.manager = manager;
        this.isVideo = isVideo;
        this.peerId = peerId;
        this.callType = callType;
        this.extra = extra;
        this.listener = listener;
    }

    @Override
    public void onFinished() {
        postCallStart();
    }

    @Override
    public void onError() {
        postCallStart();
    }

    private void postCallStart() {
        manager.mMainHandler.post(new CallStartTask(this));
    }
}
