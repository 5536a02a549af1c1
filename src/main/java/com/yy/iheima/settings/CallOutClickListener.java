/*
 * On click, builds an input dialog around a fresh EditText for entering a phone number to call;
 * its title asks for the other party's number. The positive button passes that same EditText to
 * CallOutConfirmListener, which reads and dials it. The negative button has no listener, so it
 * only closes the dialog.
 */
package com.yy.iheima.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class CallOutClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    CallOutClickListener(SettingFragment intent) {
        fragment = intent;
    }

    @Override
    public void onClick(View v) {
        // A new field for each click means every dialog opens empty.
        final EditText editText = new EditText(fragment.getActivity());
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(fragment.getActivity());
        inputDialog
                .setTitle("请输入对方电话号码")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setNegativeButton("",
                        null);
        // The confirm listener receives this click listener to reach the fragment later.
        inputDialog.setPositiveButton("",
                new CallOutConfirmListener(this, editText));
        inputDialog.show();
    }
}
