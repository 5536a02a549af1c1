/*
 * User-info callback for PendingContactFetcher: when a batch of fetched infos arrives it redraws
 * the fetcher's MicStatusAdapter, so rows re-run their contact lookup; errors are ignored.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class ContactFetchCallback implements UserInfoPuller.UserInfoCallback {
    final PendingContactFetcher fetcher;

    ContactFetchCallback(PendingContactFetcher pendingFetcher){
        fetcher = pendingFetcher;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> info) {
        fetcher.adapter.notifyDataSetChanged();

    }

    @Override
    public void onError() {

    }
}
