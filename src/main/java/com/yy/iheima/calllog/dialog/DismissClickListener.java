/*
 * Click handler for the avatar: dismisses the dialog, then runs the action if one was set.
 */
package com.yy.iheima.calllog.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ContactDetailDialog.DialogAction action;
    final ContactDetailDialog dialog;

    DismissClickListener(ContactDetailDialog dialog, ContactDetailDialog.DialogAction action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed even when no action is set.
        this.dialog.dismiss();
        if (this.action != null) {
            this.action.perform();
        }
    }
}
