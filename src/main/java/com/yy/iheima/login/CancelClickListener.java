/*
 * Forwards the cancel button to exitInvite, so cancelling and Back leave through the same steps.
 */
package com.yy.iheima.login;

import android.view.View;

/**
 * The invite screen's cancel: leaves it the way Back does.
 */
class CancelClickListener implements View.OnClickListener {
    final InviteUserActivity activity;

    CancelClickListener(InviteUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitInvite();
    }
}
