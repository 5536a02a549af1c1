/*
 * Handles the confirm dialog for adding the searched user to the blacklist. The positive button
 * shows a progress dialog and starts the update for that user's uid; the dialog is dismissed
 * whichever view was clicked.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class BlacklistConfirmClickListener implements View.OnClickListener {
    final AddBlacklistActivity activity;

    BlacklistConfirmClickListener(AddBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            this.activity.showProgressDialog(R.string.setting_privacy_blacklist_update);
            try {
                AddBlacklistActivity.updateBlacklist(this.activity, this.activity.searchResult.uid);
            } catch (YYServiceUnboundException e) {
                // With the service unbound no callback arrives to close the progress dialog, so it
                // is closed here.
                e.printStackTrace();
                this.activity.dismissProgressDialog();
            }
            // The event is reported once the update is requested, even when the service was
            // unbound.
            StatReporter.reportEvent("AddBlack_ConfirmAdd", null);
        }
        this.activity.dismissDialog();
    }
}
