/*
 * Runnable, posted to the UI thread when a service call fails, that dismisses the progress dialog
 * and shows a failure toast.
 */
package com.yy.iheima.contact;

import android.widget.Toast;

import sg.bigo.R;

class ErrorToastTask implements Runnable {
    final ServiceErrorCallback callback;

    ErrorToastTask(ServiceErrorCallback serviceErrorCallback) {
        this.callback = serviceErrorCallback;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgressDialog();
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.callback.activity.getApplicationContext(), R.string.error_failed, 0).show();
    }
}
