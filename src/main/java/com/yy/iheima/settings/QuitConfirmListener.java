/*
 * Handles the quit warning dialog's buttons: the positive button finishes the activity held by the
 * parent listener, and every button dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class QuitConfirmListener implements View.OnClickListener {
    final QuitWarningClickListener parent;
    QuitConfirmListener(QuitWarningClickListener p) {
        parent = p;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            parent.activity.finish();
        }
        parent.activity.dismissDialog();
    }
}
