/*
 * Click handler for icon buttons: closes the dialog first and then runs the action, if one was
 * given.
 */
package com.yy.iheima.calllog.dialog;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ContactDetailDialog.DialogAction action;
    final ContactDetailDialog dialog;

    ActionClickListener(ContactDetailDialog dialog, ContactDetailDialog.DialogAction action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // With a null action, the button only closes the dialog.
        if (this.action != null) {
            this.action.perform();
        }
    }
}
