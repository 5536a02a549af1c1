/*
 * Shows the outcome of a password-reset mail request after closing the progress dialog that
 * ResetPwByEmailClickListener opened. Status 200 shows an HTML dialog that names the email, and
 * its button finishes the activity through ResetPwSuccessClickListener. Status 204 shows a long
 * toast that names the email. Any other status shows a generic failure toast and logs the status
 * and the server message.
 */
package com.yy.iheima.login;

import android.util.Log;
import android.widget.Toast;

import com.yy.iheima.util.BindMailApi;

import sg.bigo.R;

class ResetPwEmailResultCallback implements BindMailApi.ResultCallback {
    final ResetPwByEmailClickListener clickListener;
    final String email;

    ResetPwEmailResultCallback(ResetPwByEmailClickListener clickListener, String email) {
        this.clickListener = clickListener;
        this.email = email;
    }

    @Override
    public void onResult(int statusCode, String errmsg) {
        clickListener.activity.dismissProgressDialog();
        if (statusCode == 200) {
            clickListener.activity.showHtmlDialog(0, clickListener.activity.getString(R.string.reset_pw_by_email_message_sent, new Object[]{email}), R.string.ok, new ResetPwSuccessClickListener(this));
        } else if (statusCode == 204) {
            Toast.makeText(clickListener.activity, clickListener.activity.getString(R.string.reset_pw_by_email_message_failed_unbound, new Object[]{email}), 1).show();
        } else {
            String errMessage = clickListener.activity.getString(R.string.reset_pw_by_email_message_failed);
            Toast.makeText(clickListener.activity, errMessage, 1).show();
            Log.e("BindEmailActivity", clickListener.activity.getString(R.string.reset_pw_by_email_failed) + errmsg + ", statusCode:" + statusCode);
        }
    }
}
