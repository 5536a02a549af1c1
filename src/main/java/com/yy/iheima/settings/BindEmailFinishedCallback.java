/*
 * Receives the result of the mail API call on the bind-email-finished screen. Status 200 shows an
 * info dialog naming the current email, and that dialog's button closes the screen through
 * BindEmailFinishedDialogListener. Any other status shows a short toast with the failure text
 * followed by the status number.
 */
package com.yy.iheima.settings;

import android.widget.Toast;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BindMailApi.ResultCallback;

import sg.bigo.R;

class BindEmailFinishedCallback implements ResultCallback {
    final BindEmailFinishedActivity activity;

    BindEmailFinishedCallback(BindEmailFinishedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String type) {
        // The progress dialog is closed first, so it does not outlive either outcome.
        this.activity.dismissProgressDialog();
        if (result == 200) {
            try {
                // The message includes the bound email; if the service is unbound no
                // dialog is shown and the screen stays open.
                this.activity.showDialogWithMessage(R.string.info, this.activity.getString(R.string.setting_unbind_mail_need_verify, new Object[]{ConfigOutlets.getEmail()}), new BindEmailFinishedDialogListener(this));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        } else {
            // For example, status 500 gives the failure text, a space, then "500".
            Toast.makeText(this.activity, this.activity.getString(R.string.setting_unbind_mail_failed) + " " + result, 0).show();
        }
    }
}
