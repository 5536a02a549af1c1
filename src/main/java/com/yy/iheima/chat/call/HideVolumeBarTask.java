/*
 * Runnable that logs and then sets the call activity's volume adjust layout to GONE, so it no
 * longer takes up space; as it touches a view, it must run on the UI thread.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.util.BigoLog;

class HideVolumeBarTask implements Runnable {
    final P2pCallActivity activity;

    HideVolumeBarTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BigoLog.error("P2pCallActivity", "hide VolumeAdjustBar Task.");
        activity.mVolumeAdjustLayout.setVisibility(View.GONE);
    }
}
