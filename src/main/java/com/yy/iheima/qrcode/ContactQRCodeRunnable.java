/*
 * Runnable that passes the contact info and contact struct captured for a GenQrCodeTask to the
 * owning activity's bindContactInfo when it runs.
 */
package com.yy.iheima.qrcode;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.ContactStruct;

class ContactQRCodeRunnable implements Runnable {
    final ContactQRCodeActivity.GenQrCodeTask owner;
    final ContactInfoStruct info;
    final ContactStruct contact;

    ContactQRCodeRunnable(ContactQRCodeActivity.GenQrCodeTask owner, ContactInfoStruct info, ContactStruct contact) {
        this.owner = owner;
        this.info = info;
        this.contact = contact;
    }

    @Override
    public void run() {
        owner.activity.bindContactInfo(info, contact);
    }
}
