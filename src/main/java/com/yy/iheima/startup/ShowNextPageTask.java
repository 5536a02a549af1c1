/*
 * Runnable that moves the splash screen on to the next page, only when the account is ready and no
 * next page has been opened yet.
 */
package com.yy.iheima.startup;

class ShowNextPageTask implements Runnable {
    final SplashActivity activity;

    ShowNextPageTask(SplashActivity activity_) {
        activity = activity_;
    }

    @Override
    public void run() {
        if (this.activity.isAccountReady()
                && !this.activity.nextPageShown) {
            this.activity.openRadar();
        }
    }
}
