/*
 * Runnable posted by GroupServiceCallback when a request fails; it dismisses the progress dialog
 * and shows a short toast saying that sending the request failed.
 */
package com.yy.iheima.contact;

import android.widget.Toast;

import sg.bigo.R;

class RequestFailedToastTask implements Runnable {
    final GroupServiceCallback callback;

    RequestFailedToastTask(GroupServiceCallback groupServiceCallback) {
        this.callback = groupServiceCallback;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgressDialog();
        Toast.makeText(this.callback.activity.getApplicationContext(), R.string.sending_request_failed, 0).show();
    }
}
