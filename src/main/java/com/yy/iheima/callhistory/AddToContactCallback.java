package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogContactHelper;

/**
 * Completion is ignored.
 */
class AddToContactCallback implements CallLogContactHelper.CallLogListener {
    final CallLogFullMenuListener listener;

    AddToContactCallback(CallLogFullMenuListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onDone(boolean isSuccessful) {
    }
}
