/*
 * Holds the arguments for a two-button HTML dialog so the activity can show it later, from
 * whatever queue runs this task.
 */
package com.yy.iheima;

import android.view.View;

class ActivityDelayedShowTask implements Runnable {
    final BaseActivity activity;
    final int requestCode;
    final String title;
    final int width;
    final int height;
    final View.OnClickListener listener;

    ActivityDelayedShowTask(BaseActivity activity, int requestCode, String title,
            int width, int height, View.OnClickListener listener) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.title = title;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Passes the captured request code, title, width, height and listener unchanged and in
        // constructor order.
        activity.showHtmlDialogWithTwoButtons(requestCode, title, width, height, listener);
    }
}
