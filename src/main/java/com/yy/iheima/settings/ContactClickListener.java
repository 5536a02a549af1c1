/*
 * Opens the contact screen for a tapped blacklist row, using the adapter's context and the
 * captured contact's uid, with 0L as the third argument.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.SimpleContactStruct;

class ContactClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final SimpleContactStruct contact;

    ContactClickListener(BlacklistAdapter adapter, SimpleContactStruct contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        ContactNavigator.openContact(adapter.context, contact.uid, 0L);
    }
}
