/*
 * Sets checkState to 2 and then fetches the latest version, so VersionCheckCallback reports this
 * fetch's result to the user.
 */
package com.yy.iheima.settings;

class VersionCheckTimeoutRunnable implements Runnable {
    final AboutActivity activity;

    VersionCheckTimeoutRunnable(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.checkState.set(2);
        this.activity.fetchLatestVersion();
    }
}
