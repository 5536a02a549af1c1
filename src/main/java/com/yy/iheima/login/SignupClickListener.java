/*
 * Opens the phone sign-up screen with extra_operation 1 and reports the tap. When a number is
 * already typed on the login screen, it is carried over together with the country code.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.LinkTextView;

class SignupClickListener implements LinkTextView.LinkClickListener {
    final LoginByAllActivity activity;

    SignupClickListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    public void onClick() {
        String str;
        Intent intent = new Intent(this.activity, FillPhoneNumberActivity.class);
        try {
            if (this.activity.mInputTelephone != null) {
                str = this.activity.mInputTelephone.getText().toString().trim();
            } else {
                str = "";
            }
            // Dial code "1" and a typed " 5550100 " give "+15550100". An empty field or a missing
            // locale sends neither the number nor the country code.
            if (!TextUtils.isEmpty(str) && this.activity.mSLocale != null) {
                intent.putExtra("login_mode_phone_number", "+" + this.activity.mSLocale.dialCode + str);
                intent.putExtra("login_mode_country_code", this.activity.mSLocale.code);
            }
        } catch (Exception e) {
            // Any exception while reading the field is only logged, and the sign-up screen still
            // opens without the prefill.
            Log.d(LoginByAllActivity.TAG, "exception " + e);
        }
        intent.putExtra("extra_operation", 1);
        this.activity.startActivity(intent);
        StatReporter.reportEvent("LoginByAll_Signup", null);
    }
}
