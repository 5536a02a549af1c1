/*
 * Runnable that delivers a finished contact search to the parent's SearchCallback, passing back
 * the searched number, the count and the built contacts.
 */
package com.yy.iheima.outlets;

import com.yy.iheima.contacts.ContactInfoStruct;

class ContactResultTask implements Runnable {
    final int count;
    final ContactInfoStruct[] contacts;
    final ContactQueryCallback parent;

    ContactResultTask(ContactQueryCallback contactQueryCallback, int i, ContactInfoStruct[] contactInfoStructArr) {
        this.parent = contactQueryCallback;
        this.count = i;
        this.contacts = contactInfoStructArr;
    }

    @Override
    public void run() {
        // There is no null check here because ContactQueryCallback posts this task only when its
        // callback is non-null.
        this.parent.callback.onSearched(this.parent.number, this.count, this.contacts);
    }
}
