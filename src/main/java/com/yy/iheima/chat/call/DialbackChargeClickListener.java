/*
 * Handles both dialog buttons. The positive button opens the dialback charge info screen, and
 * every click, positive or not, then finishes the call activity.
 */
package com.yy.iheima.chat.call;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.settings.DialbackChargeInfoActivity;

import sg.bigo.R;

class DialbackChargeClickListener implements View.OnClickListener {

    final P2pCallActivity activity;

    DialbackChargeClickListener(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_positive) {
            Intent i = new Intent(activity, DialbackChargeInfoActivity.class);
            activity.startActivity(i);
        }
        activity.finish();
    }
}
