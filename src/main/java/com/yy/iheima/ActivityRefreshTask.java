/*
 * Deferred call that hands the captured position value to the activity's onStatusCode when the
 * task runs.
 */
package com.yy.iheima;

class ActivityRefreshTask implements Runnable {
    final BaseActivity activity;
    final int position;

    ActivityRefreshTask(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.onStatusCode(position);
    }
}
