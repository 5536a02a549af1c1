/*
 * Callback for a user-info pull on the admin screen; found users are passed to the activity's
 * updateUserList2.
 */
package com.yy.iheima.chat.settings;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

/** Members fetched from the server join the list. */
class GroupManageUserQueryCallback implements UserInfoPuller.UserInfoCallback {
    final GroupManageAdminActivity activity;

    GroupManageUserQueryCallback(GroupManageAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        // A null or empty map changes nothing, so a pull that found nobody leaves the list as it
        // is.
        if (infos != null && !infos.isEmpty()) {
            activity.updateUserList2(infos);
        }
    }

    @Override
    public void onError() {
    }
}
