/*
 * Deferred call that hands the captured position value to the activity's onStatusCode when the
 * task runs.
 */
package com.yy.iheima;

class ActivityHideTask implements Runnable {
    final BaseActivity activity;
    final int position;

    ActivityHideTask(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.onStatusCode(position);
    }
}
