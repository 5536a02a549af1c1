/*
 * Runs on the UI thread after a successful request: hides the owning activity's progress dialog
 * and shows a short request-sent toast.
 */
package com.yy.iheima.calllog;

import android.widget.Toast;

import sg.bigo.R;

class ShowAlreadySentToast implements Runnable {
    final RemoteServiceCallback owner;

    ShowAlreadySentToast(RemoteServiceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.dismissProgressDialog();
        Toast.makeText(this.owner.activity, R.string.request_already_send, 0).show();
    }
}
