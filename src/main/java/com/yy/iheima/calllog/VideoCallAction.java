/*
 * The call is started by uid through CallUtils.startVideoCall, then a stat event is reported.
 * There is no network or login check here, unlike the paid voice call in CallLogHelper2.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.CallUtils;

/**
 * Dialog button action that starts a video call to the user.
 */
final class VideoCallAction implements ContactDetailDialog.DialogAction {
    final Activity activity;
    final String phone;
    final int uid;

    VideoCallAction(Activity activity, String phone, int uid) {
        this.activity = activity;
        this.phone = phone;
        this.uid = uid;
    }

    @Override
    public void perform() {
        CallUtils.startVideoCall(this.activity, this.uid);
        StatReporter.reportEvent("CallLogF_Video", null);
    }
}
