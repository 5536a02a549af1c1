/*
 * Runs when the user chooses to log in despite a conflict. It starts a PIN login on the SMS login
 * screen, then closes the conflict dialog and reports the choice as a statistics event.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.view.View;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;

class ConflictLoginClickListener implements View.OnClickListener {
    final Dialog dialog;
    final LoginBySmsActivity activity;

    ConflictLoginClickListener(LoginBySmsActivity loginBySmsActivity, Dialog dialog) {
        this.activity = loginBySmsActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.loginWithPin();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            // If the service is unbound the login never started, so the progress dialog is taken
            // down here. The conflict dialog still closes below.
            this.activity.dismissProgressDialog();
        }
        this.dialog.dismiss();
        StatReporter.reportEvent("LoginBySMS_ConflictLogin", null);
    }
}
