/*
 * One click listener serves both dialog buttons: only btn_positive blocks, by calling
 * setBlacklisted with the profile's uid, and every button then closes the dialog.
 */
package com.yy.iheima.contact;

import android.view.View;

import sg.bigo.R;

/**
 * "Block this user?": the positive button blocks the profile's user.
 */
class BlacklistConfirmClickListener implements View.OnClickListener {
    final PhoneBookContactInfoActivity activity;

    BlacklistConfirmClickListener(PhoneBookContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            this.activity.setBlacklisted(this.activity.uid, true, false);
        }
        this.activity.dismissDialog();
    }
}
