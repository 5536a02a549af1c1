/*
 * Posted to the main-thread handler by ContactsLoadListener, it passes one matched contact to the
 * stranger filter's infoListener. The listener is read when the runnable executes.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.contacts.ContactInfoStruct;

class ContactSelectRunnable implements Runnable {
    final ContactInfoStruct contact;
    final ContactsLoadListener listener;

    ContactSelectRunnable(ContactsLoadListener listener, ContactInfoStruct contact) {
        this.listener = listener;
        this.contact = contact;
    }

    @Override
    public void run() {
        this.listener.filter.infoListener.onContactFound(this.contact);
    }
}
