/*
 * Cancels a running version check when its progress dialog is cancelled.
 */
package com.yy.iheima.settings;

import android.content.DialogInterface;
import android.util.Log;

import com.yy.sdk.util.MainHandler;

class VersionCheckCancelListener implements DialogInterface.OnCancelListener {
    final AboutActivity activity;

    VersionCheckCancelListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Resetting checkState to 0 makes a result that arrives later skip its toast in
        // VersionCheckCallback.
        this.activity.checkState.set(0);
        // Removing the pending checkUpdateRunnable from the main handler keeps it from running
        // after the cancel.
        MainHandler.getHandler().removeCallbacks(this.activity.checkUpdateRunnable);
        Log.e(AboutActivity.TAG, "setOnCancelListener");
        // Nulling the field afterwards marks that no check dialog is open.
        if (this.activity.checkProgressDialog != null) {
            this.activity.checkProgressDialog.dismiss();
            this.activity.checkProgressDialog.setProgress(0);
            this.activity.checkProgressDialog = null;
        }
    }
}
