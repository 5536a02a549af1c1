/*
 * Completes a batch user-info pull started by CallHistoryRefreshRunnable. A non-empty result makes
 * the parent's adapter redraw every row. Null or empty results and errors change nothing.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class CallHistoryRefreshCallback implements UserInfoPuller.UserInfoCallback {
    final CallHistoryRefreshRunnable parent;

    CallHistoryRefreshCallback(CallHistoryRefreshRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (infos != null && !infos.isEmpty()) {
            this.parent.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError() {
    }
}
