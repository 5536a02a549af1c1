/*
 * Runs on the UI thread after a failed blacklist update: hides the progress dialog, shows a short
 * failure toast, and still finishes the activity when finishOnSuccess is set.
 */
package com.yy.iheima.contact;

import android.widget.Toast;

import sg.bigo.R;

class BlacklistFailureRunnable implements Runnable {

    final BlacklistCallback callback;

    BlacklistFailureRunnable(BlacklistCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgressDialog();
        Toast.makeText(this.callback.activity, R.string.setting_privacy_blacklist_update_failure, 0).show();
        if (this.callback.finishOnSuccess) {
            this.callback.activity.finish();
        }
    }
}
