/*
 * Routes group events to GroupInfoActivity: the member-load event with its result, the join
 * result, and a code event that finishes the screen and opens the chat whatever its flag or count.
 */
package com.yy.iheima.contact;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

class GroupInfoListener extends EmptyGroupListener {
	final GroupInfoActivity activity;

	GroupInfoListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupFlagCodeEvent3(Group group, boolean loaded, int result) {
		activity.handleMemberLoadResult(loaded, result);
	}

	@Override
	public void onGroupFlagEvent(Group group, boolean succeeded) {
		activity.handleJoinGroupResult(group, succeeded);
	}

	@Override
	public void onGroupFlagCodeEvent(Group group, boolean matched, int userCount) {
		activity.finishAndOpenChat();
	}
}
