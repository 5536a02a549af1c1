package com.yy.iheima.chat.call;

class CallFlowUpdater implements Runnable {

    final P2pCallActivity activity;

    CallFlowUpdater(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Video is reset and stopped, and the activity is registered for call events, before the
        // layout is chosen from the call state.
        activity.videoView.reset();
        activity.callController.stopVideo();
        P2pCallManager.addCallListener(activity);

        // Direction code 0 with no answer yet shows the incoming screen. Call type 1 takes the
        // accept path.
        if (activity.callController.getCallDirectionCode() == 0
                && !activity.callController.hasAnswered()) {
            if (activity.callController.getCallTypeCode() == 1) {
                activity.performVoiceCallInAccept();
            } else {
                activity.performVoiceCallIn();
            }
        } else if (activity.callController.getCallDirectionCode() == 1
                && !activity.callController.isCallAnswered()) {
            activity.updateCallLayout(activity.callState, false);
        } else if (activity.callController.isPreparingCall()) {
            // A call still being prepared forces both the current and the last state to 1 before
            // the layout is drawn.
            activity.lastCallState = 1;
            activity.callState = 1;
            activity.updateCallLayout(activity.callState, false);
        } else {
            activity.restoreCallingLayout();
        }
    }
}
