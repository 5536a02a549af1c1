/*
 * Dialog buttons for the dial-back charge screen. Positive calls onHandoffRequestedView on the
 * charge activity. Every click dismisses the dialog through the separately passed BaseActivity,
 * which need not be the same object.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.BaseActivity;

import sg.bigo.R;

class DialbackChargeClickListener implements View.OnClickListener {
    final DialbackChargeInfoActivity activity;
    final BaseActivity baseActivity;

    DialbackChargeClickListener(DialbackChargeInfoActivity activity, BaseActivity baseActivity) {
        this.activity = activity;
        this.baseActivity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                activity.onHandoffRequestedView();
                break;
            default:
                break;
        }
        baseActivity.dismissDialog();

    }
}
