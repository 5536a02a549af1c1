/*
 * Reads one uid's contact from the local tables. On a hit it fills the adapter's contactCache and
 * passes the contact and callback to notifyContactLoaded. On a miss it queues the uid through
 * requestContacts as a one-element list, and the callback is not called here.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ContactInfoUtils;

import java.util.Collections;

/**
 * Reads one user from the contact tables off the main thread; a user who is not there is asked of
 * the server.
 */
class ContactLoadTask implements Runnable {
    final TimelineAdapter adapter;
    final int uid;
    final TimelineAdapter.ContactCallback callback;

    ContactLoadTask(TimelineAdapter adapter, int uid, TimelineAdapter.ContactCallback callback) {
        this.adapter = adapter;
        this.uid = uid;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContactInfoStruct info = ContactInfoUtils.getContactInfo(adapter.context, uid);
        if (info != null) {
            adapter.contactCache.put(uid, info);
            adapter.notifyContactLoaded(callback, info);
        } else {
            adapter.requestContacts(Collections.singletonList(uid));
        }
    }
}
