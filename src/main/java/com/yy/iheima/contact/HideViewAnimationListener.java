/*
 * Animation listener that, when the animation ends, hides GroupActivity's progress bar and clears
 * its animating flag; start and repeat events are ignored.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
    final GroupActivity activity;

    HideViewAnimationListener(GroupActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
	activity.progressBar.setVisibility(View.GONE);
	activity.animating = false;
    }
}
