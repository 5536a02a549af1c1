/*
 * On a loaded contact it invalidates the whole adapter so every row is bound again; the contact
 * passed in is not read here.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contacts.ContactInfoStruct;

/** A contact asked for again has loaded: it is offered to the input pane and the rows are redrawn. */
class RefreshContactCallback implements TimelineAdapter.ContactCallback {
    final TimelineAdapter adapter;

    RefreshContactCallback(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onContactLoaded(ContactInfoStruct info) {
        adapter.notifyDataSetChanged();
    }
}
