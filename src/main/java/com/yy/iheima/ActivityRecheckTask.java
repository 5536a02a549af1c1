/*
 * When run, finishes all activities if the static created-activity count is zero or negative.
 */
package com.yy.iheima;

final class ActivityRecheckTask implements Runnable {
    ActivityRecheckTask() {
    }

    @Override
    public void run() {
        if (BaseActivity.sCreatedActivityCount <= 0) {
            BaseActivity.finishAllActivities();
        }
    }
}
