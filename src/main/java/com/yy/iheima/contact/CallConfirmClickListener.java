/*
 * Confirm-dialog handler: the positive button calls setBlacklisted with the activity's uid, true
 * and false; every click, whichever button, dismisses the dialog.
 */
package com.yy.iheima.contact;

import android.view.View;

import sg.bigo.R;

class CallConfirmClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;

    CallConfirmClickListener(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            this.activity.setBlacklisted(this.activity.uid, true, false);
        }
        this.activity.dismissDialog();
    }
}
