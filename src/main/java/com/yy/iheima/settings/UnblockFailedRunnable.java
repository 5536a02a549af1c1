/*
 * Clears the unblocking progress dialog and shows the blacklist update failure message, taking the
 * string from the adapter's context; the list stays unchanged.
 */
package com.yy.iheima.settings;

import sg.bigo.R;

class UnblockFailedRunnable implements Runnable {
    final UnblockCallback callback;

    UnblockFailedRunnable(UnblockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgressDialog();
        callback.activity.showDialogWithMessage(R.string.setting_blacklist,
                callback.adapter.context.getString(R.string.setting_privacy_blacklist_update_failure), null);
    }
}
