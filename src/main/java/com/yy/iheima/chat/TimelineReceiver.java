/*
 * Broadcast receiver for the timeline. It hides the title bar's right image when a broadcast names
 * this chat's group sid together with the current user's uid.
 */
package com.yy.iheima.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;

class TimelineReceiver extends BroadcastReceiver {
    final TimelineActivity activity;

    TimelineReceiver(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras read as 0.
        int sid = intent.getIntExtra("sid", 0);
        int uid = intent.getIntExtra("uid", 0);
        if (sid == ChatUtils.getGroupSid(activity.chatId)) {
            // If the service is unbound, getUid throws; the error is logged and the image is left
            // as it is.
            try {
                if (uid == ConfigOutlets.getUid()) {
                    activity.rightImage.setVisibility(View.INVISIBLE);
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }
}
