/*
 * Listens to an animation and, once it ends, sets the activity's voice frame to GONE; the start
 * and repeat callbacks do nothing.
 */
package com.yy.iheima.chat.call;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the fade-out of the voice frame when the call keypad slides up: the frame is hidden so
 * the keypad takes its place.
 */
class DialpadShowListener implements Animation.AnimationListener {
    final P2pCallActivity activity;

    DialpadShowListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The voice frame stays visible for the whole animation and is removed from layout only
        // when it ends.
        activity.mVoiceMainFrame.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
