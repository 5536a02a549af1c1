/*
 * Opens the about screen's QR dialog on click; if the service is unbound, the exception is printed
 * and nothing is shown.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.outlets.YYServiceUnboundException;

class CheckUpdateClickListener implements View.OnClickListener {
    final AboutActivity activity;

    CheckUpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            this.activity.showQrDialog();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
