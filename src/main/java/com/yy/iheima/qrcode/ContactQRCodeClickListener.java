/*
 * Handles clicks on the contact QR screen by asking the activity for its more-options menu. If
 * that call throws YYServiceUnboundException, the stack trace is printed and the click does
 * nothing else.
 */
package com.yy.iheima.qrcode;

import android.view.View;

import com.yy.iheima.outlets.YYServiceUnboundException;

class ContactQRCodeClickListener implements View.OnClickListener {
    final ContactQRCodeActivity activity;

    ContactQRCodeClickListener(ContactQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.showMoreOptions();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
