/*
 * Buttons of the verify-timeout dialog: the positive button opens feedback, and every click
 * dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class BuyCreditRetryListener implements View.OnClickListener {

    final BuyCreditHandler handler;

    BuyCreditRetryListener(BuyCreditHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            handler.activity.openFeedback();
        }
        handler.activity.dismissDialog();
    }

}
