/*
 * Button handler for a video-switch confirmation dialog on the call screen.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class VideoSwitchClickListener2 implements View.OnClickListener {
    final P2pCallActivity activity;
    
    VideoSwitchClickListener2(P2pCallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The positive button animates the video button, resumes the call notification, finishes
        // the activity and then reports the event; any other id only dismisses the dialog and
        // reports nothing.
        if (id == R.id.btn_positive) {
            activity.updateVideoButtonAnim(activity.mVideoMainVideoBtn);
            activity.mCallManager.resumeNotification();
            activity.finish();
            
            StatReporter.reportEvent("P2pCall_SwitchVideo", null);
        } else {
            activity.dismissDialog();
        }
    }
}
