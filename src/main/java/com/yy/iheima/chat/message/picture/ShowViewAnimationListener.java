/*
 * Makes the viewer's bottom bar visible once its show animation ends.
 */
package com.yy.iheima.chat.message.picture;

import android.view.animation.Animation;

class ShowViewAnimationListener implements Animation.AnimationListener {
    final AlbumViewerFragment fragment;

    ShowViewAnimationListener(AlbumViewerFragment albumViewerFragment) {
        this.fragment = albumViewerFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 0 is View.VISIBLE, the opposite of the GONE set by HideViewAnimationListener.
        this.fragment.bottomBar.setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
