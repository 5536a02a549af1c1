/*
 * Handles the buttons of the clear-suggestions dialog.
 */
package com.yy.iheima.contact;

import android.view.View;

import sg.bigo.R;

/**
 * "Clear suggestions": the positive button deletes every stored request; the dialog closes
 * itself.
 */
final class FriendRequestButtonClickListener implements View.OnClickListener {
    final FriendRequestActivity activity;

    FriendRequestButtonClickListener(FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any other button, such as the negative one, does nothing here.
        if (v.getId() == R.id.btn_positive) {
            activity.onHandoffRequested();
        }
    }
}
