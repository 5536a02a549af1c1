/*
 * Receives user-info results from UserInfoPuller and passes the uid-to-contact map to the settings
 * activity's updateMembers; errors are ignored, so the members stay unchanged.
 */
package com.yy.iheima.chat.settings;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class GroupContactsListener implements UserInfoPuller.UserInfoCallback {
    final GroupSettingActivity activity;

    GroupContactsListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> map) {
        this.activity.updateMembers(map);
    }
}
