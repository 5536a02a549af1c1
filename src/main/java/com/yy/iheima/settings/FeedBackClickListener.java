/*
 * Forwards any click, whichever view it came from, to the feedback activity's onHandoffRequested.
 */
package com.yy.iheima.settings;

import android.view.View;

class FeedBackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onHandoffRequested();
    }
}
