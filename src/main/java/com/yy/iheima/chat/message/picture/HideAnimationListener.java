/*
 * Hides the viewer activity's top bar when the animation it listens to finishes; the start and
 * repeat callbacks do nothing.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;
import android.view.animation.Animation;

/** 隐藏顶部栏 */
class HideAnimationListener implements Animation.AnimationListener {
    final PictureViewerActivityV2 activity;

    HideAnimationListener(PictureViewerActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting GONE only at the end keeps the bar drawn while the hide animation plays.
        activity.topBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
