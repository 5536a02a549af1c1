/*
 * Handles the buttons of a dialog on the tab screen: the positive button opens the phone number
 * entry screen and closes the dialog, and any other button restarts login instead.
 */
package com.yy.iheima;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.login.FillPhoneNumberActivity;

class FillPhoneClickListener implements View.OnClickListener {
    final FragmentTabs tabs;

    FillPhoneClickListener(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View block) {
        if (block.getId() == sg.bigo.R.id.btn_positive) {
            Intent fillPhoneIntent = new Intent(this.tabs, FillPhoneNumberActivity.class);
            fillPhoneIntent.putExtra("extra_operation", 3);
            this.tabs.startActivity(fillPhoneIntent);
            this.tabs.dismissDialog();
            // Without this return the positive button would also fall through to the relogin
            // below.
            return;
        }
        this.tabs.kickOffRelogin();
    }
}
