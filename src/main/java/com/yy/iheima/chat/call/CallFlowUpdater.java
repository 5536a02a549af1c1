/*
 * Rebuilds the call screen from the call manager's state. It hides video status, stops video and
 * registers the activity as a call listener before choosing the layout.
 */
package com.yy.iheima.chat.call;

class CallFlowUpdater implements Runnable {

    final P2pCallActivity activity;

    CallFlowUpdater(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mVideoView.hideStatus();
        activity.mCallManager.stopVideo();
        P2pCallManager.addCallListener(activity);

        // The checks run in order. Direction code 0 with no answer shows the call-in screen, using
        // the accept variant for call type code 1. Direction code 1 with no answer shows the
        // outgoing redial layout. A call still being prepared forces call type 1 first. Anything
        // else resumes the calling layout.
        if (activity.mCallManager.getCallDirectionCode() == 0
                && !activity.mCallManager.hasAnswered()) {
            if (activity.mCallManager.getCallTypeCode() == 1) {
                activity.performVoiceCallInAccept();
            } else {
                activity.performVoiceCallIn();
            }
        } else if (activity.mCallManager.getCallDirectionCode() == 1
                && !activity.mCallManager.isCallAnswered()) {
            activity.showRedialLayoutOut(activity.mCallType, false);
        } else if (activity.mCallManager.isPreparingCall()) {
            activity.mCallType = 1;
            activity.showRedialLayoutOut(activity.mCallType, false);
        } else {
            activity.resumeCallingLayout();
        }
    }
}
