/*
 * Fetches the group for chatId, registers the activity and its two group listeners, then posts
 * GroupIconUpdateTask to the UI thread.
 */
package com.yy.iheima.chat;

import com.yy.sdk.util.Logger;

class GroupLoadTask implements Runnable {
    final TimelineActivity activity;

    GroupLoadTask(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void run() {
        this.activity.group = this.activity.callManager.getGroup(this.activity.chatId);
        // When no group is returned, it is only logged and no listener is registered. The UI
        // update below is still posted in both cases.
        if (this.activity.group == null) {
            Logger.e(TimelineActivity.TAG, "mGroupClientImpl getGroup return null, chatId:" + this.activity.chatId);
        } else {
            this.activity.callManager.addGroupCallback(this.activity.chatId, this.activity);
            this.activity.group.addGroupListener(this.activity.groupListener);
            this.activity.group.addGroupListener(this.activity.roomUserCountListener);
        }
        // The UI task reads activity.group, which was assigned above before posting.
        this.activity.runOnUiThread(new GroupIconUpdateTask(this));
    }
}
