/*
 * When a call-log operation completes, marks the search panel to close on release, whatever
 * isSuccessful reports.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.calllog.CallLogHelper2;

class SearchRefreshCallback implements CallLogHelper2.CallLogListener {
    final CallLogSearch s;

    SearchRefreshCallback(CallLogSearch s2) {
        this.s = s2;
    }

    @Override
    public void onComplete(boolean isSuccessful) {
        this.s.setCancelOnPause(true);
    }
}
