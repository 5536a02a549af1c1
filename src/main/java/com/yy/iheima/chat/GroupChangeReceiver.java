/*
 * Passes group-change broadcasts to the chat fragment only when the "gid" extra equals this
 * timeline's chatId. A missing extra reads as 0.
 */
package com.yy.iheima.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupChangeReceiver extends BroadcastReceiver {
    final TimelineActivity activity;

    GroupChangeReceiver(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra("gid", 0) == this.activity.chatId) {
            this.activity.chatFragment.onGroupChanged();
        }
    }
}
