package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.util.LogUtil;

class ControlsHideTask implements Runnable {

    final P2pCallActivity activity;

    ControlsHideTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Controls auto-hide only while video is showing and the controls are visible.
        if (activity.videoLayout.getVisibility() == View.VISIBLE
                && activity.controlsLayout.getVisibility() == View.VISIBLE) {
            activity.controlsLayout.setVisibility(View.GONE);
            activity.topBarLayout.setVisibility(View.GONE);
            activity.bottomBarLayout.setVisibility(View.GONE);
            activity.nameLayout.setVisibility(View.GONE);
            activity.durationText.setVisibility(View.GONE);
            activity.avatarFlashHelper.setShowing(false);
            LogUtil.info("P2pCallActivity", "mHideRunnable hide");
        }
    }
}
