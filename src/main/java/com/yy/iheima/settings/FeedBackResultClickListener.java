/*
 * Closes the feedback screen when the reply's responseCode was 200; any other code only dismisses
 * the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

class FeedBackResultClickListener implements View.OnClickListener {
    final FeedBackResultRunnable wrapper;

    FeedBackResultClickListener(FeedBackResultRunnable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        if (wrapper.result.responseCode == 200) {
            wrapper.wrapper.activity.finish();
        } else {
            wrapper.wrapper.activity.dismissDialog();
        }
    }
}
