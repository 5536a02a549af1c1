/*
 * Receives user info fetched by UserInfoPuller and hands the whole map to the activity so it can
 * update its unknown users.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class ContactsLoadCallback implements UserInfoPuller.UserInfoCallback {
    final GroupMemberActivity activity;

    ContactsLoadCallback(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> hashMap) {
        this.activity.updateUnknownUiUserInfo(hashMap);
    }

    /**
     * Failures are ignored here, so unknown users keep whatever the screen already shows.
     */
    @Override
    public void onError() {
    }
}
