/*
 * Receives the user infos pulled for the admins screen and passes a non-empty result to the
 * activity's updateMemberList. A null or empty map, and an error, both leave the grid as it was
 * and show nothing.
 */
package com.yy.iheima.chat.settings;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

/** Members fetched from the server join the grid. */
class GroupAdminsUserQueryCallback implements UserInfoPuller.UserInfoCallback {
    final GroupAdminsActivity activity;

    GroupAdminsUserQueryCallback(GroupAdminsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (infos != null && !infos.isEmpty()) {
            activity.updateMemberList(infos);
        }
    }

    @Override
    public void onError() {
    }
}
