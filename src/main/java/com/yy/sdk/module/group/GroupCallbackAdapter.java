/*
 * A GroupFetchCallback whose two methods have empty bodies, so any fetched contacts and completion
 * signal passed to it are dropped.
 */
package com.yy.sdk.module.group;

import com.yy.iheima.contacts.ContactInfoStruct;

import java.util.HashMap;

class GroupCallbackAdapter implements GroupDBHandler.GroupFetchCallback {

    final GroupDBHandler owner;

    GroupCallbackAdapter(GroupDBHandler groupDBHandler) {
        owner = groupDBHandler;
    }

    @Override
    public void onUsersFetched(HashMap<Integer, ContactInfoStruct> map) {
    }

    @Override
    public void onFetchComplete() {
    }
}
