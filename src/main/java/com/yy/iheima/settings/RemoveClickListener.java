/*
 * Asks the adapter to unblock the row's contact when its remove button is tapped; a
 * YYServiceUnboundException is only printed.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.outlets.YYServiceUnboundException;

class RemoveClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final SimpleContactStruct contact;

    RemoveClickListener(BlacklistAdapter adapter, SimpleContactStruct contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        try {
            adapter.removeFromBlacklist(contact.uid);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
