/*
 * After a successful blacklist update, refreshes the activity's buttons using the callback's
 * reload flag and hides the progress dialog.
 */
package com.yy.iheima.contact;

class BlacklistSuccessRunnable implements Runnable {

    final BlacklistCallback callback;

    BlacklistSuccessRunnable(BlacklistCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public void run() {
        this.callback.activity.updateButtons(this.callback.reload);
        this.callback.activity.dismissProgressDialog();
        if (this.callback.finishOnSuccess) {
            // Result code 1 is set before finish so the caller receives it when closing was
            // requested.
            this.callback.activity.setResult(1);
            this.callback.activity.finish();
        }
    }
}
