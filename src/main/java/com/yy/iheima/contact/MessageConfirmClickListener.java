/*
 * Confirm-dialog handler: the positive button calls isValidContactId with the activity's uid, and
 * every click dismisses the dialog.
 */
package com.yy.iheima.contact;

import android.view.View;

import sg.bigo.R;

class MessageConfirmClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;

    MessageConfirmClickListener(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            this.activity.isValidContactId(this.activity.uid);
        }
        this.activity.dismissDialog();
    }
}
