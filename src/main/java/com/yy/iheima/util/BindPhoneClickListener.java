/*
 * Handles a tap in a dialog that offers to call a number. It calls only when
 * PhoneNumUtil.getBoundPhone gives a non-empty value for the activity and number; otherwise it
 * shows a toast instead. The dialog is closed on both paths.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.widget.dialog.CommonDialog;

import sg.bigo.R;

final class BindPhoneClickListener implements View.OnClickListener {
    final Activity activity;
    final CommonDialog dialog;
    final String phone;

    BindPhoneClickListener(Activity activity, String phone, CommonDialog dialog) {
        this.activity = activity;
        this.phone = phone;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(PhoneNumUtil.getBoundPhone(this.activity, this.phone))) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, R.string.user_not_bind_phone, 0).show();
            this.dialog.dismiss();
            return;
        }
        CallUtils.makeCall(this.activity, this.phone, false, null);
        this.dialog.dismiss();
    }
}
