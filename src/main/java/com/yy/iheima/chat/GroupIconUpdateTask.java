/*
 * UI-thread follow-up to GroupLoadTask: it shows the group icon button, asks for info on the
 * loaded group and puts the chat fragment in group mode.
 */
package com.yy.iheima.chat;

import sg.bigo.R;

class GroupIconUpdateTask implements Runnable {
    final GroupLoadTask task;

    GroupIconUpdateTask(GroupLoadTask pTask) {
        this.task = pTask;
    }

    @Override
    public void run() {
        this.task.activity.rightImage.setBackgroundResource(R.drawable.btn_group_icon);
        this.task.activity.rightImage.setVisibility(0);
        this.task.activity.callManager.fetchGroupInfo(this.task.activity.group);
        this.task.activity.chatFragment.setGroupMode(true);
    }
}
