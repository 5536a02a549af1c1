/*
 * Runnable that, when run, has the group settings activity refresh its member list.
 */
package com.yy.iheima.chat.settings;

class GroupSettingRunnable implements Runnable {
    final GroupSettingActivity activity;

    GroupSettingRunnable(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshMembers();
    }
}
