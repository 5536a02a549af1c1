/*
 * Forwards every click on its view to the activity's handlePressHangUp; the clicked view itself is
 * ignored.
 */
package com.yy.iheima.chat.call;

import android.view.View;

/**
 * Performs call end
 */
class HangUpClickListener implements View.OnClickListener {

    final P2pCallActivity activity;

    HangUpClickListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handlePressHangUp();
    }
}
