/*
 * Runs on the UI thread after a failed blacklist update, closing the progress dialog and showing a
 * failure message under the blacklist title with no click listener.
 */
package com.yy.iheima.settings;

import sg.bigo.R;

class BlacklistUpdateFailedRunnable implements Runnable {
    final BlacklistUpdateCallback parent;

    BlacklistUpdateFailedRunnable(BlacklistUpdateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.dismissProgressDialog();
        this.parent.activity.showDialogWithMessage(R.string.setting_blacklist, this.parent.activity.getString(R.string.setting_privacy_blacklist_update_failure), null);
    }
}
