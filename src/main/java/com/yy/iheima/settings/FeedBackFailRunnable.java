/*
 * Replaces the progress dialog with the feedback failure dialog, unless the activity has already
 * finished.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class FeedBackFailRunnable implements Runnable {
    final FeedBackActivity activity;

    FeedBackFailRunnable(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning for a finished activity avoids showing a dialog on a screen that is gone.
        if (activity.isFinished()) {
            return;
        }

        activity.dismissProgressDialog();
        activity.showDialog(0, R.string.feedback_fail, (View.OnClickListener) null);
    }
}
