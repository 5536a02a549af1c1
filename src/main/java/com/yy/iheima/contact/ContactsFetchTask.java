/*
 * Runnable that asks the shared UserInfoPuller to look up the users held in the activity's
 * unknownUserQuery.
 */
package com.yy.iheima.contact;

import com.yy.iheima.outlets.UserInfoPuller;

class ContactsFetchTask implements Runnable {
    final GroupMemberActivity activity;

    ContactsFetchTask(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void run() {
        UserInfoPuller.getInstance(this.activity).queryUnknownUsers(this.activity.unknownUserQuery);
    }
}
