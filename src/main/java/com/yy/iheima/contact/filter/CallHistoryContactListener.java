/*
 * Applies a pulled user profile to one call-history row. When the returned map holds a non-empty
 * name for the row's user id, the adapter writes that name into the holder together with its
 * current unread count. Errors are ignored, so the row keeps the name it already showed.
 */
package com.yy.iheima.contact.filter;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class CallHistoryContactListener implements UserInfoPuller.UserInfoCallback {
    final FilterCallHistoryCursorAdapter adapter;
    final FilterCallHistoryCursorAdapter.ViewHolder holder;
    final int userId;

    CallHistoryContactListener(FilterCallHistoryCursorAdapter adapter, int userId, FilterCallHistoryCursorAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.userId = userId;
        this.holder = holder;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (infos != null) {
            // The int id is boxed to an Integer key; an id missing from the map yields null and
            // leaves the row unchanged.
            ContactInfoStruct contact = infos.get(this.userId);
            if (contact != null && !TextUtils.isEmpty(contact.name)) {
                this.adapter.setHolderName(this.holder, contact.name, this.adapter.unreadCount);
            }
        }
    }

    @Override
    public void onError() {
    }
}
