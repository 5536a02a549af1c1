/*
 * Handles the three buttons of the phone-number options dialog by view id: call, copy to
 * clipboard, or open the contact editor with the number filled in. Any click, even on another
 * view, then closes the dialog.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.settings.PhoneBookContactSettingActivity;

import sg.bigo.R;

final class PhoneActionClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final String phone;

    PhoneActionClickListener(Context context, String phone, AlertDialog dialog) {
        this.activity = context;
        this.phone = phone;
        this.dialog = dialog;
    }
    final Context activity;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_call_msg) {
            // Only an Activity can take the free-call path; other contexts start a direct system
            // call.
            if (this.activity instanceof Activity) {
                CallUtils.dialNumberChecked((Activity) this.activity, this.phone, true, new FreeCallFailureCallback(this));
            } else {
                Intent callIntent = new Intent("android.intent.action.CALL");
                callIntent.setData(Uri.parse("tel:" + this.phone));
                this.activity.startActivity(callIntent);
            }
        } else if (v.getId() == R.id.tv_copy_msg) {
            ApkInstaller.copyToClipboard(this.activity, this.phone);
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.activity, this.activity.getString(R.string.copy_success), 1).show();
        } else if (v.getId() == R.id.tv_addcontacts_msg) {
            Intent intent = new Intent(this.activity, PhoneBookContactSettingActivity.class);
            // The number is handed over under the new_phone_num extra key.
            intent.putExtra("new_phone_num", this.phone);
            this.activity.startActivity(intent);
        }
        // Runs after every branch, so the dialog closes even when a call attempt fails.
        this.dialog.dismiss();
    }
}
