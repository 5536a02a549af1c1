/*
 * Captures four int arguments and a click listener so that a four-button dialog can be shown on
 * the activity later, when the task runs.
 */
package com.yy.iheima;

import android.view.View;

class ActivityPositionTask implements Runnable {
    final BaseActivity activity;
    final int first;
    final int second;
    final int third;
    final int fourth;
    final View.OnClickListener listener;

    ActivityPositionTask(BaseActivity activity, int first, int second, int third, int fourth,
            View.OnClickListener listener) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The four ints are passed in the same order they were given to the constructor.
        activity.showFourButtonDialogNow(first, second, third, fourth, listener);
    }
}
