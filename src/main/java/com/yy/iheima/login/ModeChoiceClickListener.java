/*
 * Applies a choice from a dialog list. It starts the work service, resets the account and then
 * sets the Lbs flag for the picked row.
 */
package com.yy.iheima.login;

import android.content.DialogInterface;

import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LbsCalls;
import com.yy.iheima.outlets.YYServiceUnboundException;

class ModeChoiceClickListener implements DialogInterface.OnClickListener {
    final LoginByAllActivity activity;

    ModeChoiceClickListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            ServiceProxy.startWorkService(this.activity.getApplicationContext());
            ConfigOutlets.resetAccount();
            // Row 0 sets flag 3, row 1 sets 2 and row 2 sets 4. Any other row only resets the
            // account.
            if (i == 0) {
                LbsCalls.setLbsFlag(3);
            } else if (i == 1) {
                LbsCalls.setLbsFlag(2);
            } else if (i == 2) {
                LbsCalls.setLbsFlag(4);
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
