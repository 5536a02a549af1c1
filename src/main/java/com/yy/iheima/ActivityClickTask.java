/*
 * Captures a dialog resource id, flags and click listener so BaseActivity.showDialog can be called
 * later, for example after being posted to a handler.
 */
package com.yy.iheima;

import android.view.View;

class ActivityClickTask implements Runnable {
    final BaseActivity activity;
    final int resId;
    final int flags;
    final View.OnClickListener listener;

    ActivityClickTask(BaseActivity activity, int resId, int flags, View.OnClickListener listener) {
        this.activity = activity;
        this.resId = resId;
        this.flags = flags;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The arguments were fixed at construction and are passed through unchanged and in
        // constructor order.
        activity.showDialog(resId, flags, listener);
    }
}
