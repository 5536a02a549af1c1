/*
 * Turns a member's display name into an @mention inserted in the adapter's input field, and
 * records the mention text against the uid in nameMap.
 */
package com.yy.iheima.chat.message;

import android.text.Editable;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;

/**
 * A long press on a member's avatar mentions the member: "@name " goes into the input at the
 * cursor, and the name is kept with the member's uid for the message that is sent.
 */
class CurrentChatNameCallback implements TimelineAdapter.NameCallback {
    final TimelineAdapter adapter;
    final ContactInfoStruct info;

    CurrentChatNameCallback(TimelineAdapter adapter, ContactInfoStruct info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onName(String name) {
        // An empty name falls back to the contact's own name. If both are empty, or there is no
        // input view, nothing is inserted or recorded.
        if (TextUtils.isEmpty(name)) {
            name = info.name;
        }
        if (TextUtils.isEmpty(name) || adapter.inputView == null) {
            return;
        }
        String mention = "@" + name;
        adapter.nameMap.put(mention, String.valueOf(info.uid));
        Editable text = adapter.inputView.getText();
        // getSelectionStart is -1 with no selection, so max with 0 inserts at the start. For
        // example, the cursor at 3 in "hi there" with name Ann gives "hi @Ann there".
        int at = Math.max(adapter.inputView.getSelectionStart(), 0);
        text.insert(at, mention + " ");
        adapter.inputView.requestFocus();
    }
}
