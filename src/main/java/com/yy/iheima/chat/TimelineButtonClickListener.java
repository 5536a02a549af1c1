/*
 * Handles clicks on the buttons of a dialog shown over the timeline, keyed by the clicked view's
 * id.
 */
package com.yy.iheima.chat;

import android.view.View;

import sg.bigo.R;

class TimelineButtonClickListener implements View.OnClickListener {
    final TimelineActivity activity;

    TimelineButtonClickListener(TimelineActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click closes the dialog; btn_positive also finishes the activity first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_positive falls through into default, which has no effect of its own.
            case R.id.btn_positive:
                activity.finish();
            default:
                break;
        }
        // Dismissal comes after finish, so the dialog is closed even while the activity is
        // finishing.
        activity.dismissDialog();
    }
}
