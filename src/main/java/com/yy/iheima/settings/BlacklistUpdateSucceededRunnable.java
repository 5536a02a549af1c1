/*
 * Runs on the UI thread after a successful blacklist update, closing the progress dialog and then
 * the add-blacklist screen.
 */
package com.yy.iheima.settings;

class BlacklistUpdateSucceededRunnable implements Runnable {
    final BlacklistUpdateCallback parent;

    BlacklistUpdateSucceededRunnable(BlacklistUpdateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.dismissProgressDialog();
        this.parent.activity.finish();
    }
}
