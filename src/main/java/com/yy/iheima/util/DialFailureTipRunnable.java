/*
 * Shows the dial-failure dialog, with a tutorial button, on a BaseActivity; for any other context
 * it does nothing.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.BaseActivity;

import sg.bigo.R;

final class DialFailureTipRunnable implements Runnable {
    final Context context;

    DialFailureTipRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // This check is what lets TutorialClickListener later cast the same context to
        // BaseActivity.
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).showDialogWithOptions(R.string.dial_syscall_failed, R.string.dial_syscall_forbidden, R.string.view_block_tutorial, false, new TutorialClickListener(this));
        }
    }
}
