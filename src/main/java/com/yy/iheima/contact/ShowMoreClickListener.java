/*
 * Click handler that passes the show-more action to the activity's onHandoffRequested, then
 * records a stat event.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

class ShowMoreClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;

    ShowMoreClickListener(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(View v) {
        this.activity.onHandoffRequested();
        StatReporter.reportEvent("ContactIf_ShowMore", null);
    }
}
