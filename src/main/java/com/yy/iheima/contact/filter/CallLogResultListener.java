/*
 * Refreshes the keypad search after a call-log action finishes.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.calllog.CallLogHelper2;

/**
 * Runs the keypad search again once a number was added to the phone book from its menu.
 */
class CallLogResultListener implements CallLogHelper2.CallLogListener {
    final DialFilterHelper filter;

    CallLogResultListener(DialFilterHelper filter) {
        this.filter = filter;
    }

    @Override
    public void onComplete(boolean success) {
        // A failed action leaves the current results as they are.
        if (success) {
            filter.scheduleRefresh();
        }
    }
}
