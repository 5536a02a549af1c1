/*
 * Hides the video call controls: bottom bar, camera switch, suggestion, video button, state text
 * and quality indicator. It does this only while the main video layout and its bottom bar are both
 * visible.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.util.BigoLog;

class ControlsHideTask implements Runnable {

    final P2pCallActivity activity;

    ControlsHideTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If either view is already hidden the task does nothing, so running it repeatedly changes
        // nothing further.
        if (activity.mVideoMainLayout.getVisibility() == View.VISIBLE
                && activity.mVideoMainBottom.getVisibility() == View.VISIBLE) {
            activity.mVideoMainBottom.setVisibility(View.GONE);
            activity.mVideoMainCameraSwitchBtn.setVisibility(View.GONE);
            activity.mVideoSuggest.setVisibility(View.GONE);
            activity.mVideoMainVideoBtn.setVisibility(View.GONE);
            activity.mVideoMainStates.setVisibility(View.GONE);
            activity.mQualityIndicator.setVisible(false);
            BigoLog.info("P2pCallActivity", "mHideRunnable hide");
        }
    }
}
