/*
 * Link handler for the phone-number screen: it keeps that activity and, on every click, starts the
 * agreement screen from it as an explicit intent with no extras.
 */
package com.yy.iheima.login;

import android.content.Intent;

import com.yy.iheima.widget.TextLinkHelper;

/**
 * The user agreement link: opens the agreement.
 */
class UserAgreementClickListener implements TextLinkHelper.OnLinkClickListener {
    final FillPhoneNumberActivity activity;

    UserAgreementClickListener(FillPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick() {
        activity.startActivity(new Intent(activity, UserAgreementActivity.class));
    }
}
