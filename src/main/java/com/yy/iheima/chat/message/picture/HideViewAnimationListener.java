/*
 * Hides the viewer's bottom bar once its hide animation ends, so the bar stays on screen while the
 * animation plays.
 */
package com.yy.iheima.chat.message.picture;

import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
    final AlbumViewerFragment fragment;

    HideViewAnimationListener(AlbumViewerFragment albumViewerFragment) {
        this.fragment = albumViewerFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 8 is View.GONE, which also removes the bar from layout.
        this.fragment.bottomBar.setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
