/*
 * Makes the viewer activity's top bar visible once the animation it listens to ends; the start and
 * repeat callbacks are ignored.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;
import android.view.animation.Animation;

/** 显示顶部栏 */
class ShowAnimationListener implements Animation.AnimationListener {
    final PictureViewerActivityV2 activity;

    ShowAnimationListener(PictureViewerActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
