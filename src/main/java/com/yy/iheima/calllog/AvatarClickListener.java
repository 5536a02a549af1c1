/*
 * The record decides which screen opens. A nonzero uid opens the user's contact page, passing the
 * phone-book id only when it is positive. With uid 0 and a positive contactId, the phone-book
 * entry opens by id and lookup key. Otherwise the tap does nothing.
 */
package com.yy.iheima.calllog;

import android.view.View;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.datatypes.CallLogRecord;

/**
 * A call's avatar opens the caller's profile: the user's, else the phone-book contact's.
 */
final class AvatarClickListener implements View.OnClickListener {
    final CallLogActivity.CallLogAdapter adapter;
    final CallLogRecord record;

    AvatarClickListener(CallLogActivity.CallLogAdapter adapter, CallLogRecord record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        if (record.uid != 0) {
            ContactNavigator.openContact(v.getContext(), record.uid, record.contactId > 0 ? record.contactId : 0L);
        } else if (record.contactId > 0) {
            ContactNavigator.openPhoneContact(v.getContext(), record.contactId, record.lookupKey);
        }
    }
}
