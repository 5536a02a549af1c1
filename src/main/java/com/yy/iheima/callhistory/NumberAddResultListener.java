/*
 * Completion callback that NumberCallLogActionListener passes to CallLogHelper2.addToContacts; the
 * result is ignored.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogHelper2;

class NumberAddResultListener implements CallLogHelper2.CallLogListener {
    final NumberCallLogActionListener listener;

    NumberAddResultListener(NumberCallLogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean success) {
    }
}
