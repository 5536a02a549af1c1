/*
 * Runs on the UI thread after a failed request: hides the owning activity's progress dialog and
 * shows a short send-failed toast.
 */
package com.yy.iheima.calllog;

import android.widget.Toast;

import sg.bigo.R;

class ShowSendFailedToast implements Runnable {
    final RemoteServiceCallback owner;

    ShowSendFailedToast(RemoteServiceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.dismissProgressDialog();
        Toast.makeText(this.owner.activity, R.string.sending_request_failed, 0).show();
    }
}
