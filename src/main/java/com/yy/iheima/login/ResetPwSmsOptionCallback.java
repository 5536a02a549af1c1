/*
 * Switches password reset from email to SMS: it opens FillPhoneNumberActivity with operation 2,
 * finishes the email screen so Back does not return to it, and records the choice.
 */
package com.yy.iheima.login;

import android.content.Intent;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.TextLinkHelper;

class ResetPwSmsOptionCallback implements TextLinkHelper.OnLinkClickListener {
    final ResetPwByEmailActivity activity;

    ResetPwSmsOptionCallback(ResetPwByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick() {
        Intent intent = new Intent(activity, FillPhoneNumberActivity.class);
        intent.putExtra("extra_operation", 2);
        activity.startActivity(intent);
        activity.finish();
        StatReporter.reportEvent("ResetByEmail_bySMS", null);
    }
}
