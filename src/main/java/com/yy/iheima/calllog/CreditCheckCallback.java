/*
 * First step of a callback chain that decides which notice, if any, the contact dialog shows. Once
 * a number is resolved, it is validated by PhoneNumUtil, whose PhoneCheckCallback may then fetch a
 * charge through CreditResultCallback. Each later callback reads the captured dialog, activity,
 * contact fields and listener back through its outer reference. On every path that ends by showing
 * the dialog, the activity's progress dialog is dismissed first when the activity is a
 * BaseActivity.
 */
package com.yy.iheima.calllog;

import android.app.Activity;
import android.text.TextUtils;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;

import sg.bigo.R;

final class CreditCheckCallback implements CallUtils.NumberResolveListener {
    final int callType;
    final long date;
    final ContactDetailDialog dialog;
    final boolean gender;
    final String contactName;
    final String company;
    final String header;
    final Activity activity;
    final String phone;
    final CallLogHelper2.CallLogListener listener;
    final CallUtils.DialogHolder source;

    CreditCheckCallback(Activity activity, ContactDetailDialog dialog, CallUtils.DialogHolder source, int callType, String contactName, String company, String phone, String header, boolean gender, long date, CallLogHelper2.CallLogListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.source = source;
        this.callType = callType;
        this.contactName = contactName;
        this.company = company;
        this.phone = phone;
        this.header = header;
        this.gender = gender;
        this.date = date;
        this.listener = listener;
    }

    @Override
    public void onResolved(String name, String number) {
        // An empty or null resolved number stops the chain here: the dialog is shown at once with
        // the not-supported notice and no validation runs.
        if (TextUtils.isEmpty(number)) {
            if (this.activity instanceof BaseActivity) {
                ((BaseActivity) this.activity).dismissProgressDialog();
            }
            CallLogHelper2.showContactDialog(this.dialog, this.activity, this.source, this.callType, this.contactName, this.company, this.phone, this.header, this.gender, this.date, R.string.bigoout_notsupport, this.listener);
            return;
        }
        // The resolved number and name go to the next step. The progress dialog stays up until a
        // later callback dismisses it.
        PhoneNumUtil.checkNumber(this.activity, number, new PhoneCheckCallback(this, number, name));
    }
}
