/*
 * Receives the result of Facebook's native share or message dialog and shows a short toast on the
 * sharing screen.
 */
package com.yy.iheima;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.widget.FacebookDialog;

import sg.bigo.R;

/**
 * Result of Facebook's native share or message dialog: the user hears whether it went out.
 */
class ShareDialogCallback implements FacebookDialog.Callback {
    final BaseShareActivity activity;

    ShareDialogCallback(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        // Any completion counts as done, without looking at the data bundle.
        Toast.makeText(activity, R.string.share_done, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        // Any error shows the failure toast. The exception itself is not shown or logged.
        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
    }
}
