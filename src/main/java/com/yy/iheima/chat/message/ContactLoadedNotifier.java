/*
 * Carries a contact and its callback so the hand-off can be posted as a Runnable; run only invokes
 * onContactLoaded, on whatever thread runs it.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;

/** Hands a loaded contact to its callback on the adapter's thread. */
class ContactLoadedNotifier implements Runnable {
    final TimelineAdapter adapter;
    final TimelineAdapter.ContactCallback callback;
    final ContactInfoStruct info;

    ContactLoadedNotifier(TimelineAdapter adapter, TimelineAdapter.ContactCallback callback, ContactInfoStruct info) {
        this.adapter = adapter;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.onContactLoaded(info);
    }
}
