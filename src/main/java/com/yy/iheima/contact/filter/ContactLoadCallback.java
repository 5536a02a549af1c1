/*
 * Receives the result of a user info pull started by PendingContactLoader and refreshes that
 * loader's adapter when any info arrives.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

/** Processes the callback of user info puller */
class ContactLoadCallback implements UserInfoPuller.UserInfoCallback {

    /** Pending loader of filter searcher */
    final PendingContactLoader loader;

    ContactLoadCallback(PendingContactLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> uid2Info) {
        // A null or empty result, like an error, changes nothing, so the list is not redrawn.
        if (uid2Info == null || uid2Info.isEmpty()) {
            return;
        }
        loader.adapter.notifyDataSetChanged();
    }

}
