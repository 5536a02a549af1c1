/*
 * Click handler that opens an SMS to the stored phone number with an empty body through
 * CallUtils.sendSms, then records a stat event.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.CallUtils;

class SysSmsClickListener implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;
    final String                       phone;

    SysSmsClickListener(PhoneBookContactInfoActivity activity2, String phone2) {
        this.activity = activity2;
        this.phone = phone2;
    }

    public void onClick(View v) {
        CallUtils.sendSms(this.activity, this.phone, "");
        StatReporter.reportEvent("ContactIf_SysSMS", null);
    }
}
