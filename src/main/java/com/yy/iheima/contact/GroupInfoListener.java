package com.yy.iheima.contact;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupEventAdapter;

/**
 * Passes group events to the activity. Any group change closes this screen and opens the chat.
 */
class GroupInfoListener extends GroupEventAdapter {
	final GroupInfoActivity activity;

	GroupInfoListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMembersResult(Group group, boolean loaded, int result) {
		activity.handleMemberLoadResult(loaded, result);
	}

	@Override
	public void onJoinResult(Group group, boolean succeeded) {
		activity.handleJoinGroupResult(group, succeeded);
	}

	@Override
	public void onGroupChanged(Group group, boolean matched, int userCount) {
		activity.finishAndOpenChat();
	}
}
