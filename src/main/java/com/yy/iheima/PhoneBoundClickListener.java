/*
 * Handles the buttons of a dialog on the tab screen: the positive button opens the phone binding
 * screen, passing the user's formatted phone number, and every button closes the dialog.
 */
package com.yy.iheima;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.PhoneBoundActivity;

class PhoneBoundClickListener implements View.OnClickListener {
    final FragmentTabs tabs;

    PhoneBoundClickListener(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == sg.bigo.R.id.btn_positive) {
            Intent bindMobile = new Intent(this.tabs, PhoneBoundActivity.class);
            try {
                // If the service is unbound, the phone extra is left out and the binding screen
                // still opens without it.
                bindMobile.putExtra("extra_phone", ConfigOutlets.getFormattedPhone());
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            bindMobile.putExtra("extra_rebound_finished", false);
            this.tabs.startActivity(bindMobile);
        }
        this.tabs.dismissDialog();
    }
}
