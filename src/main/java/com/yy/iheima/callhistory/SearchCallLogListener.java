/*
 * Receives the result of an action from the contact dialog and closes the call-log search when it
 * succeeded.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogHelper2;

/**
 * Closes the call-log search once an action of the contact dialog has run.
 */
final class SearchCallLogListener implements CallLogHelper2.CallLogListener {
    final CallLogSearch search;

    SearchCallLogListener(CallLogSearch search) {
        this.search = search;
    }

    @Override
    public void onComplete(boolean success) {
        // A failed action leaves the search open.
        if (success) {
            this.search.dismiss();
        }
    }
}
