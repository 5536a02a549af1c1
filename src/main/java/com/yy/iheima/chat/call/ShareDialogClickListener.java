/*
 * One click listener shared by both buttons of the suggestion dialog.
 */
package com.yy.iheima.chat.call;

import android.app.Dialog;
import android.view.View;

import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.share.ShareHelper;

import sg.bigo.R;

final class ShareDialogClickListener implements View.OnClickListener {
    final String name;
    final String number;
    final BaseShareActivity activity;
    final Dialog dialog;

    ShareDialogClickListener(BaseShareActivity activity, String name, String number, Dialog dialog) {
        this.activity = activity;
        this.name = name;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the positive button shares an invite with the stored name and number; any other
        // view only closes the dialog. The dialog is cancelled in both cases, after any share call
        // returns.
        switch (v.getId()) {
            case R.id.btn_positive:
                ShareHelper.shareInvite(activity,name,number);
                break;
            default:
                break;
        }
        dialog.cancel();
    }
}
