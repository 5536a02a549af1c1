/*
 * Completion callback that ContactCallLogActionListener passes to CallLogHelper2.addToContacts; it
 * keeps the listener reference and ignores the result.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogHelper2;

class ContactAddResultListener implements CallLogHelper2.CallLogListener {
    final ContactCallLogActionListener listener;

    ContactAddResultListener(ContactCallLogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean success) {
    }
}
