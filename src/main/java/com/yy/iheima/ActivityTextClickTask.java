/*
 * Deferred dialog: holds a resource id, message text and click listener, and passes them to
 * showDialogWithMessage when the task runs.
 */
package com.yy.iheima;

import android.view.View;

class ActivityTextClickTask implements Runnable {
    final BaseActivity activity;
    final int resId;
    final String text;
    final View.OnClickListener clickListener;

    ActivityTextClickTask(BaseActivity activity, int resId, String text,
            View.OnClickListener clickListener) {
        this.activity = activity;
        this.resId = resId;
        this.text = text;
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        activity.showDialogWithMessage(resId, text, clickListener);
    }
}
