/*
 * Link handler on FillPasswordActivity: opens FillPhoneNumberActivity in SMS login mode and
 * finishes the password screen, so back does not return to it.
 */
package com.yy.iheima.login;

import android.content.Intent;

import com.yy.iheima.widget.TextLinkHelper;

/**
 * "Log in with an SMS code instead": the phone screen in SMS login mode.
 */
class SmsLoginClickListener implements TextLinkHelper.OnLinkClickListener {
    final FillPasswordActivity activity;

    SmsLoginClickListener(FillPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick() {
        Intent intent = new Intent(activity, FillPhoneNumberActivity.class);
        intent.putExtra(FillPhoneNumberActivity.EXTRA_OPERATION, FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS);
        activity.startActivity(intent);
        activity.finish();
    }
}
