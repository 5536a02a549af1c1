/*
 * Handles the bind-email request's result for the one address given at construction. Status 200
 * stores that address, sets bit 2 in the config flags, shows the unverified tip and a long toast,
 * then finishes with RESULT_OK (-1). Status 409 shows a long toast saying the address is already
 * bound. Any other status shows the failure text with the status in parentheses and logs it.
 */
package com.yy.iheima.settings;

import android.util.Log;
import android.widget.Toast;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BindMailApi.ResultCallback;

import sg.bigo.R;

class BindEmailResultCallback implements ResultCallback {
    final BindEmailActivity activity;
    final String email;

    BindEmailResultCallback(BindEmailActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onResult(int result, String type) {
        this.activity.dismissProgressDialog();
        if (result == 200) {
            try {
                ConfigOutlets.setEmail(this.email);
                // The OR keeps every other flag bit. If the service is unbound, neither the email
                // nor the flag is saved, yet the screen still finishes as successful.
                ConfigOutlets.setFlags(ConfigOutlets.getFlags() | 2);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            this.activity.tipView.setText(R.string.setting_bind_mail_unverify_tip);
            Toast.makeText(this.activity, this.activity.getString(R.string.setting_bind_mail_unverify_tip_toast, new Object[]{this.email}), 1).show();
            this.activity.setResult(-1);
            this.activity.finish();
        } else if (result == 409) {
            Toast.makeText(this.activity, this.activity.getString(R.string.setting_bind_mail_failed_bound, new Object[]{this.email}), 1).show();
        } else {
            // For example, status 500 shows the failure text followed by " (500)"; in both failure
            // branches the screen stays open.
            Toast.makeText(this.activity, this.activity.getString(R.string.setting_bind_mail_failed) + " (" + result + ")", 1).show();
            Log.e("BindEmailActivity", "\u7ed1\u5b9aEmail\u5931\u8d25\uff1a" + type + ", statusCode:" + result);
        }
    }
}
