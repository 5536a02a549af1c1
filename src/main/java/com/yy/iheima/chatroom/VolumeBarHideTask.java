/*
 * Hides the chat room activity's volume bar, logging each run at error level under the activity's
 * TAG.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.util.BigoLog;

class VolumeBarHideTask implements Runnable {
    final ChatRoomActivity activity;
    
    VolumeBarHideTask(ChatRoomActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        BigoLog.error(ChatRoomActivity.TAG, "hide VolumeAdjustBar Task.");
        activity.volumeLayout.setVisibility(View.GONE);
    }
}
