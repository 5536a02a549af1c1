/*
 * Captures a resource id, two ints, a boolean flag and a click listener so showDialogWithOptions
 * can be called on the activity later.
 */
package com.yy.iheima;

import android.view.View;

class ActivityToggleTask implements Runnable {
    final BaseActivity activity;
    final int resId;
    final int first;
    final int second;
    final boolean enabled;
    final View.OnClickListener clickListener;

    ActivityToggleTask(BaseActivity activity, int resId, int first, int second, boolean enabled,
            View.OnClickListener clickListener) {
        this.activity = activity;
        this.resId = resId;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // The arguments pass through unchanged and in constructor order, and nothing is checked
        // before the call.
        activity.showDialogWithOptions(resId, first, second, enabled, clickListener);
    }
}
