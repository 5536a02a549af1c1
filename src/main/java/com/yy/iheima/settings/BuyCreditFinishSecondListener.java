/*
 * Second dialog button handler for the buy-credit screen: positive triggers onHandoffRequested,
 * and any click then dismisses the dialog and finishes the activity.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class BuyCreditFinishSecondListener implements View.OnClickListener {

    final BuyCreditActivity activity;

    BuyCreditFinishSecondListener(BuyCreditActivity activity) {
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
