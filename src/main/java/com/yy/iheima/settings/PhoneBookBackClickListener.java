/*
 * Click handler that only dismisses the dialog shown by the phone-book contact setting activity,
 * leaving the activity open.
 */
package com.yy.iheima.settings;

import android.view.View;

class PhoneBookBackClickListener implements View.OnClickListener {
    final PhoneBookContactSettingActivity activity;
    PhoneBookBackClickListener(PhoneBookContactSettingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
    }
}
