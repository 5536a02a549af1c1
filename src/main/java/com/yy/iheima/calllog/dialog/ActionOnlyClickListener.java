/*
 * Click handler for drawable buttons. It keeps a reference to the dialog, but the dialog stays on
 * screen after a click unless the action itself closes it.
 */
package com.yy.iheima.calllog.dialog;

import android.view.View;

class ActionOnlyClickListener implements View.OnClickListener {
    final ContactDetailDialog dialog;
    final ContactDetailDialog.DialogAction action;

    ActionOnlyClickListener(ContactDetailDialog dialog, ContactDetailDialog.DialogAction action) {
        this.dialog = dialog;
        this.action = action;
    }

    // runs the action without dismissing the dialog
    @Override
    public void onClick(View view) {
        // With a null action, a click does nothing.
        if (this.action != null) {
            this.action.perform();
        }
    }
}
