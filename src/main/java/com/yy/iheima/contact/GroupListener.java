/*
 * Group events for GroupActivity acting on its pendingGroup: a successful first code event enters
 * that group's chat, while the third always asks to confirm leaving it, whatever its flag.
 */
package com.yy.iheima.contact;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

class GroupListener extends EmptyGroupListener {
    final GroupActivity activity;

    GroupListener(GroupActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onGroupFlagCodeEvent(Group group, boolean succeeded, int reason) {
	if (succeeded) {
	    activity.enterGroupChat(activity.pendingGroup);
	}
    }

    @Override
    public void onGroupFlagCodeEvent3(Group group, boolean succeeded, int reason) {
	activity.confirmLeaveGroup(activity.pendingGroup);
    }
}
