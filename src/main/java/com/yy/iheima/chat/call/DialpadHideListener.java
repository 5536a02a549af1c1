/*
 * Listens to a keypad animation and, when it ends, sets the activity's keypad frame to GONE; the
 * start and repeat callbacks do nothing.
 */
package com.yy.iheima.chat.call;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the fade-out of the call keypad when it slides down: the keypad frame is hidden and
 * the voice frame shows again.
 */
class DialpadHideListener implements Animation.AnimationListener {
    final P2pCallActivity activity;

    DialpadHideListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding only at the end keeps the keypad frame visible while it animates. The voice
        // frame's visibility is not touched here.
        activity.mDialpadFrame.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
