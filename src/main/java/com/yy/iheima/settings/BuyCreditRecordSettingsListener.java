/*
 * Dialog buttons for the purchase record screen. Positive dismisses the dialog and opens the
 * system settings screen through the android.settings.SETTINGS action; negative only dismisses;
 * other views do nothing.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.view.View;

import sg.bigo.R;

class BuyCreditRecordSettingsListener implements View.OnClickListener {

    final BuyCreditRecordActivity activity;

    BuyCreditRecordSettingsListener(BuyCreditRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                activity.dismissDialog();
                Intent intent = new Intent("android.settings.SETTINGS");
                activity.startActivity(intent);
                break;
            case R.id.btn_negative:
                activity.dismissDialog();
                break;
            default:
                break;
        }

    }

}
