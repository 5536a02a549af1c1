/*
 * Chooses how to call once a key has been resolved to a phone number. The branches are tried in
 * order: free calls off, call by contact uid, validate a non-empty number, or plain call. Every
 * branch except validation closes the progress dialog itself; after validation,
 * PhoneValidatedCallback and DialbackStatusCallback close it.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.text.TextUtils;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.status.ErrorCodes;

final class FreeCallResolveCallback implements CallUtils.NumberResolveListener {
    final Activity activity;
    final BaseActivity baseActivity;
    final ErrorCodes callback;
    final String contactId;
    final boolean freeCallEnabled;
    final boolean needBalanceCheck;
    final boolean useContactId;

    FreeCallResolveCallback(boolean freeCallEnabled, BaseActivity baseActivity, Activity activity, ErrorCodes callback, boolean useContactId, String contactId, boolean needBalanceCheck) {
        this.freeCallEnabled = freeCallEnabled;
        this.baseActivity = baseActivity;
        this.activity = activity;
        this.callback = callback;
        this.useContactId = useContactId;
        this.contactId = contactId;
        this.needBalanceCheck = needBalanceCheck;
    }

    @Override
    public void onResolved(String key, String phone) {
        if (!this.freeCallEnabled) {
            if (this.baseActivity != null) {
                this.baseActivity.dismissProgressDialog();
            }
            // makeCall receives the key, not the resolved number.
            CallUtils.makeCall(this.activity, key, false, this.callback);
        } else if (this.useContactId) {
            int uid = ContactManager.getInstance().getUid(this.contactId);
            // When the contact id yields uid 0, the resolved number is looked up instead; a second
            // 0 is still passed on.
            if (uid == 0) {
                uid = ContactManager.getInstance().getUidByPhone(phone);
            }
            if (this.baseActivity != null) {
                this.baseActivity.dismissProgressDialog();
            }
            CallUtils.callUidWithCallback(this.activity, uid, this.callback);
        } else if (!TextUtils.isEmpty(phone)) {
            // The resolved number is what gets validated and priced, while the key is what is
            // dialed later.
            PhoneNumUtil.checkNumber(this.activity, phone, new PhoneValidatedCallback(this, phone, key));
        } else {
            if (this.baseActivity != null) {
                this.baseActivity.dismissProgressDialog();
            }
            CallUtils.makeCall(this.activity, key, false, this.callback);
        }
    }
}
