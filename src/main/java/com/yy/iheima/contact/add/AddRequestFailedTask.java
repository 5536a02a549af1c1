/*
 * Runs on the UI thread after a failed add request. It clears the progress dialog and shows a
 * short failure toast, leaving the pending count unchanged.
 */
package com.yy.iheima.contact.add;

import android.widget.Toast;

import sg.bigo.R;

class AddRequestFailedTask implements Runnable {
    final AddRequestCallback task;

    AddRequestFailedTask(AddRequestCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.parent.activity.dismissProgressDialog();
        Toast.makeText(this.task.parent.activity, R.string.sending_request_failed, 0).show();
    }
}
