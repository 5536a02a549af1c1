/*
 * Timeout trigger: when run, notifies the activity's current timeout listener, if one is set.
 */
package com.yy.iheima;

class ActivityDismissTask implements Runnable {
    final BaseActivity activity;

    ActivityDismissTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Read when the task runs, not when it is built, so a listener replaced or cleared before
        // then is respected.
        BaseActivity.OnTimeoutListener listener = activity.mTimeoutListener;
        if (listener != null) {
            listener.onTimeout();
        }
    }
}
