/*
 * Cancel handler for the low-version screen's progress dialog. It dismisses the dialog and resets
 * its progress to 0, so the next showing starts empty.
 */
package com.yy.iheima.qrcode;

import android.content.DialogInterface;

class LowVersionCancelListener implements DialogInterface.OnCancelListener {
    final LowVersionInfoActivity activity;

    LowVersionCancelListener(LowVersionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.progressDialog.dismiss();
        activity.progressDialog.setProgress(0);
    }
}
