package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogContactHelper;

/**
 * After the contact helper finishes, the search will dismiss on the next release.
 */
class SearchRefreshCallback implements CallLogContactHelper.CallLogListener {
    final CallLogSearch s;

    SearchRefreshCallback(CallLogSearch s2) {
        this.s = s2;
    }

    @Override
    public void onDone(boolean isSuccessful) {
        this.s.setCancelOnPause(true);
    }
}
