/*
 * Dialog button handler for the password setting activity: the positive button finishes the
 * activity, and every button dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class PwDialogClickListener implements View.OnClickListener {
    final PWSettingActivity activity;
    PwDialogClickListener(PWSettingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            activity.finish();
        }
        activity.dismissDialog();
    }
}
