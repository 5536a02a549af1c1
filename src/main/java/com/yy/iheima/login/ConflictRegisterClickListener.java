/*
 * Runs when the user chooses to register despite a conflict. It fills a fresh UserRegisterInfo
 * from the phone, the used flag and the extra data captured at construction, closes the dialog,
 * opens the profile step and reports the choice.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.view.View;

import com.yy.iheima.stat.StatReporter;

class ConflictRegisterClickListener implements View.OnClickListener {
    final Dialog dialog;
    final String phone;
    final boolean phoneUsed;
    final byte[] extraData;
    final LoginBySmsActivity activity;

    ConflictRegisterClickListener(LoginBySmsActivity loginBySmsActivity, String str, boolean z, byte[] bArr, Dialog dialog) {
        this.activity = loginBySmsActivity;
        this.phone = str;
        this.phoneUsed = z;
        this.extraData = bArr;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
        // The activity's static helper fills the info completely before it is handed to the
        // profile step, and the dialog is dismissed before that step opens.
        LoginBySmsActivity.fillRegisterInfo(this.activity, userRegisterInfo, this.phone, this.phoneUsed, this.extraData);
        this.dialog.dismiss();
        LoginBySmsActivity.gotoProfileActivity(this.activity, userRegisterInfo);
        StatReporter.reportEvent("LoginBySMS_ConflictReg", null);
    }
}
