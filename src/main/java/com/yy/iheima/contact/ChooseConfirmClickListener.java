/*
 * Handles the buttons of the member-removal confirmation dialog. The positive button passes the
 * selected list to GroupMemberChooseActivity.removeMembers, and every button then calls
 * dismissDialog.
 */
package com.yy.iheima.contact;

import android.view.View;

import java.util.List;

import sg.bigo.R;

class ChooseConfirmClickListener implements View.OnClickListener{
    final GroupMemberChooseActivity activity;
    final List selected;

    ChooseConfirmClickListener(final GroupMemberChooseActivity activity, final List selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_positive) {
            activity.removeMembers(selected);
        }
        // This runs for any button, so the dialog is dismissed after a removal as well as after a
        // cancel.
        activity.dismissDialog();
    }
}
