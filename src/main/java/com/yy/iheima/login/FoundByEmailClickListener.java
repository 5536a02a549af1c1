/*
 * Opens the email password reset screen when the link is tapped. The fill-number screen stays
 * below it.
 */
package com.yy.iheima.login;

import android.content.Intent;

import com.yy.iheima.widget.TextLinkHelper;

/**
 * The "find my account by email" link of the SMS login: opens the password reset by email.
 */
class FoundByEmailClickListener implements TextLinkHelper.OnLinkClickListener {
    final FillPhoneNumberActivity activity;

    FoundByEmailClickListener(FillPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick() {
        activity.startActivity(new Intent(activity, ResetPwByEmailActivity.class));
    }
}
