/*
 * Dialog button handler for the buy-credit screen: the positive button triggers
 * onHandoffRequested, and every click then dismisses the dialog and finishes the activity.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class BuyCreditFinishListener implements View.OnClickListener {

    final BuyCreditActivity activity;

    BuyCreditFinishListener(BuyCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                activity.onHandoffRequested();
                break;
            default:
                break;
        }
        activity.dismissDialog();
        activity.finish();
    }
}
