/*
 * User-info callback that redraws the given MemberAdapter whenever a batch of infos arrives,
 * without reading the map itself; an error leaves the list as it is.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class ContactUpdateListener implements UserInfoPuller.UserInfoCallback {
    final YGroupMemberFragment.MemberAdapter outer;

    ContactUpdateListener(YGroupMemberFragment.MemberAdapter adapter){
        outer = adapter;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infoMap) {
        outer.notifyDataSetChanged();
    }

    @Override
    public void onError() {

    }
}
