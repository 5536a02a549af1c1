/*
 * On a press of the dial-pad call button, hands the clicked view to disableCallButton, hides the
 * search list and records a DiaPad_Dial stat event.
 */
package com.yy.iheima.contact.filter;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

class DialPadDialClickListener implements View.OnClickListener {
    final DialFilterHelper filter;

    DialPadDialClickListener(DialFilterHelper filter2) {
        this.filter = filter2;
    }

    @Override
    public void onClick(View view) {
        this.filter.disableCallButton(view);
        this.filter.hideSearchList();
        StatReporter.reportEvent("DiaPad_Dial", null);
    }
}
