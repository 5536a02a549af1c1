/*
 * Deferred HTML dialog: captures a resource id, text, flags and click listener at construction and
 * passes them unchanged to showHtmlDialog when run.
 */
package com.yy.iheima;

import android.view.View;

class ActivityTextItemTask implements Runnable {
    final BaseActivity activity;
    final int resId;
    final String text;
    final int flags;
    final View.OnClickListener clickListener;

    ActivityTextItemTask(BaseActivity activity, int resId, String text, int flags,
            View.OnClickListener clickListener) {
        this.activity = activity;
        this.resId = resId;
        this.text = text;
        this.flags = flags;
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // The fields are final, so running the same task instance twice repeats the call with
        // identical arguments.
        activity.showHtmlDialog(resId, text, flags, clickListener);
    }
}
