/*
 * Receives the completion signal after a call-log entry is added to contacts; onComplete ignores
 * the result, so success and failure behave the same.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogHelper2;

class AddToContactCallback implements CallLogHelper2.CallLogListener {
    final CallLogFullMenuListener listener;

    AddToContactCallback(CallLogFullMenuListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onComplete(boolean isSuccessful) {
    }
}
