/*
 * Runnable posted by GroupServiceCallback when a request succeeds; it dismisses the progress
 * dialog and shows a short toast saying that the request was sent.
 */
package com.yy.iheima.contact;

import android.widget.Toast;

import sg.bigo.R;

class RequestSentToastTask implements Runnable {
    final GroupServiceCallback callback;

    RequestSentToastTask(GroupServiceCallback groupServiceCallback) {
        this.callback = groupServiceCallback;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgressDialog();
        Toast.makeText(this.callback.activity.getApplicationContext(), R.string.request_already_send, 0).show();
    }
}
