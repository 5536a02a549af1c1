/*
 * Handles the switch-to-video dialog. The positive button opens video on the voice call, dismisses
 * the dialog and reports a stat event. The negative button only dismisses the dialog, and any
 * other view is ignored.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class VideoSwitchClickListener implements View.OnClickListener {

    final P2pCallActivity activity;

    VideoSwitchClickListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_positive) {
            activity.handlePressVoiceCallOpenVideo();
            activity.dismissDialog();
            StatReporter.reportEvent("P2pCall_SwitchVideo", null);
        } else if (view.getId() == R.id.btn_negative) {
            activity.dismissDialog();
        }
    }
}
