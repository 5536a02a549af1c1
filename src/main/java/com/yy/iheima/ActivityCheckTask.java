/*
 * When run later, calls onReadyAfterLogin on the activity, but only if the activity has not
 * finished by then.
 */
package com.yy.iheima;

class ActivityCheckTask implements Runnable {
    final BaseActivity activity;

    ActivityCheckTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinished()) {
            activity.onReadyAfterLogin();
        }
    }
}
