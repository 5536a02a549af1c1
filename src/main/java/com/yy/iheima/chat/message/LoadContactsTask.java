/*
 * Drains the adapter's pendingUids under its lock and sends the copied uids to UserInfoPuller in
 * one call. A non-empty answer is stored in contactCache, and a redraw is posted to the adapter's
 * handler.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the server for the users whose names a notice still lacks, all pending uids in one request;
 * the answers go to the contact cache and the list is drawn again.
 */
class LoadContactsTask implements Runnable {
    final TimelineAdapter adapter;

    LoadContactsTask(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        final List<Integer> uids;
        // The copy and the clear happen under one lock, so a uid added while the request runs
        // stays queued for a later run.
        synchronized (adapter.pendingUids) {
            if (adapter.pendingUids.isEmpty()) {
                return;
            }
            uids = new ArrayList<Integer>(adapter.pendingUids);
            adapter.pendingUids.clear();
        }
        try {
            UserInfoPuller.getInstance(adapter.context).pullUserInfo(uids, new UserInfoPuller.UserInfoCallback() {
                @Override
                public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
                    // A null or empty answer changes nothing and causes no redraw. The cache is
                    // written on the callback's thread; the redraw runs on the handler's thread.
                    if (infos != null && !infos.isEmpty()) {
                        adapter.contactCache.putAll(infos);
                        adapter.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                // Errors do nothing; the uids were already drained, so they go out again only if
                // queued again.
                @Override
                public void onError() {
                }
            });
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
