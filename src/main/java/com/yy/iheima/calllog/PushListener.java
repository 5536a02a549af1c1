/*
 * One listener per direction, with down fixed at construction. Start and repeat do nothing; only
 * the end of the slide matters.
 */
package com.yy.iheima.calllog;

import android.view.View;
import android.view.animation.Animation;

/**
 * The end of the keypad's slide: sliding up it only frees the next show or hide; sliding down it
 * also hides the keypad and the dial tabs.
 */
final class PushListener implements Animation.AnimationListener {
    final CallLogFragment fragment;
    final boolean down;

    PushListener(CallLogFragment fragment, boolean down) {
        this.fragment = fragment;
        this.down = down;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (down) {
            // tabsContainer may be null; the panel is still reported hidden.
            if (fragment.tabsContainer != null) {
                fragment.tabsContainer.setVisibility(View.GONE);
            }
            fragment.onT9PanelHidden();
        } else {
            // Going up, clearing pushUpAnimation is the only effect; nothing is hidden.
            fragment.pushUpAnimation = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
