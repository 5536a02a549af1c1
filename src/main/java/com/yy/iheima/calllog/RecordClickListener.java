/*
 * One listener serves all rows. The record is read from the clicked view's tag at click time. A
 * nonzero uid opens the user's page, with the phone-book id only if positive. Otherwise a positive
 * contactId opens the phone-book entry; otherwise nothing opens.
 */
package com.yy.iheima.calllog;

import android.view.View;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.datatypes.CallLogRecord;

/**
 * A call-log row's avatar opens the caller's profile: the user's, else the phone-book contact's.
 */
final class RecordClickListener implements View.OnClickListener {
    final CallLogFragment.CallLogAdapter adapter;

    RecordClickListener(CallLogFragment.CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A tag that is not a CallLogRecord, including null, makes the tap do nothing.
        if (!(v.getTag() instanceof CallLogRecord)) {
            return;
        }
        CallLogRecord record = (CallLogRecord) v.getTag();
        if (record.uid != 0) {
            ContactNavigator.openContact(v.getContext(), record.uid, record.contactId > 0 ? record.contactId : 0L);
        } else if (record.contactId > 0) {
            ContactNavigator.openPhoneContact(v.getContext(), record.contactId, record.lookupKey);
        }
    }
}
