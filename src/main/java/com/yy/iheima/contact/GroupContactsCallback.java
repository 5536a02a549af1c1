/*
 * Passes pulled user infos to GroupInfoActivity.mergeMembers; errors are ignored, so a failed pull
 * leaves the activity uncalled.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class GroupContactsCallback implements UserInfoPuller.UserInfoCallback {
	final GroupInfoActivity activity;

	GroupContactsCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
		activity.mergeMembers(infos);
	}

	@Override
	public void onError() {
	}
}
