/*
 * Click listener that passes its stored number to CallUtils.makeCall from the stored activity.
 * DialBackUtils uses it so the user can place an ordinary phone call when dial-back is not
 * supported.
 */
package com.yy.iheima.chat.call;

import android.app.Activity;
import android.view.View;

import com.yy.iheima.util.CallUtils;

final class DialPhoneClickListener implements View.OnClickListener {
    final Activity activity;
    final String number;

    DialPhoneClickListener(Activity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        CallUtils.makeCall(activity, number, false, null);
    }
}
