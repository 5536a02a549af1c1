/*
 * Validates the entered email and starts a password-reset mail request; the answer arrives in
 * ResetPwEmailResultCallback.
 */
package com.yy.iheima.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BindMailApi;
import com.yy.iheima.util.EmailChecker;
import com.yy.iheima.util.NetworkUtil;
import com.yy.sdk.util.CommonUtils;

import sg.bigo.R;

class ResetPwByEmailClickListener implements View.OnClickListener {
    final ResetPwByEmailActivity activity;

    ResetPwByEmailClickListener(ResetPwByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String email = activity.emailInput.getText().toString();
        // An empty field does nothing and shows no message.
        if (!TextUtils.isEmpty(email)) {
            if (!EmailChecker.isValidEmail(email)) {
                // Toast duration 0 is LENGTH_SHORT; the 1 used below is LENGTH_LONG.
                Toast.makeText(activity, R.string.invalid_email_address, 0).show();
            } else if (NetworkUtil.isNetworkAvailable(activity)) {
                activity.showProgressDialog(R.string.reset_pw_by_email_progress);
                // A false return closes the progress dialog opened just above and shows a long
                // failure toast.
                if (!BindMailApi.requestPasswordMail(email, CommonUtils.getClientTag(activity), new ResetPwEmailResultCallback(this, email))) {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.reset_pw_by_email_message_failed, 1).show();
                }
                // The event is recorded for every attempted request, whether or not the request
                // started.
                StatReporter.reportEvent("ResetByEmail_Confirm", email);
            } else {
                Toast.makeText(activity, R.string.error_no_network, 0).show();
            }
        }
    }
}
