/*
 * Confirm-dialog handler: the positive button calls finishIfSaved on the activity, and any click
 * then dismisses the dialog.
 */
package com.yy.iheima.contact;

import android.view.View;

import sg.bigo.R;

class ShareConfirmClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;

    ShareConfirmClickListener(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            this.activity.finishIfSaved();
        }
        this.activity.dismissDialog();
    }
}
