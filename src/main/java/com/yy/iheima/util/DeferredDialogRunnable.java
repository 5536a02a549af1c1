/*
 * Replaces whatever dialog a still-running BaseActivity shows with a CallEndDialog; any other
 * context, or a finished activity, is left alone.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.BaseActivity;

final class DeferredDialogRunnable implements Runnable {
    final Context context;

    DeferredDialogRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (this.context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) this.context;
            if (!activity.isFinished()) {
                // Closes the current dialog before the new one appears.
                activity.dismissDialog();
                new CallUtils.CallEndDialog(this.context).show();
            }
        }
    }
}
