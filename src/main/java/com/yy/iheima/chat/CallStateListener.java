package com.yy.iheima.chat;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;

class CallStateListener extends GroupCallListenerAdapter {
    final TimelineActivity activity;

    CallStateListener(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public boolean checkSpeakerState(byte oldState, boolean oldOn, byte newState, boolean newOn) {
        // Leaving state 0 shows the call bar before the state change is handled. The handler's
        // result is returned unchanged.
        if (oldState == (byte) 0) {
            this.activity.updateCallBar(true);
        }
        return this.activity.handleCallStateChanged(oldState, oldOn, newState, newOn);
    }
}
