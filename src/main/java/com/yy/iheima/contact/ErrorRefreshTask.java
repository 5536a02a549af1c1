/*
 * Runnable, posted to the UI thread when a service call succeeds, that dismisses the activity's
 * progress dialog.
 */
package com.yy.iheima.contact;

class ErrorRefreshTask implements Runnable {
    final ServiceErrorCallback callback;

    ErrorRefreshTask(ServiceErrorCallback serviceErrorCallback) {
        this.callback = serviceErrorCallback;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgressDialog();
    }
}
