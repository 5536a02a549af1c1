/*
 * Last step of the credit check: receives the charge result for a number, dismisses the progress
 * dialog and shows the contact dialog. The notice it shows depends on the status and on the
 * remaining dial-back limit. All captured state is reached through PhoneCheckCallback and its
 * CreditCheckCallback.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.CallUtils;
import com.yy.sdk.outlet.DialbackCallLet;

import sg.bigo.R;

class CreditResultCallback implements CallUtils.CallChargeCache.ChargeListener {
    final PhoneCheckCallback outer;

    CreditResultCallback(PhoneCheckCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onChargeResult(String number, int status, int rate) {
        int i;
        if (this.outer.outer.activity instanceof BaseActivity) {
            ((BaseActivity) this.outer.outer.activity).dismissProgressDialog();
        }
        // Status 0 shows the dialog, with a lack-of-credit notice when the limit is too low.
        // Status 1 shows the not-supported notice. Any other status only dismisses the progress
        // dialog.
        if (status == 0) {
            try {
                i = DialbackCallLet.getDialbackLimit() / 60;
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                i = 0;
            }
            // not enough credit left for this rate
            if (i <= rate / 60.0f && this.outer.outer.callType == 0) {
                // This branch and the next show the name resolved for the number, not the original
                // contact name.
                CallLogHelper2.showContactDialog(this.outer.outer.dialog, this.outer.outer.activity, this.outer.outer.source, this.outer.outer.callType, this.outer.name, this.outer.outer.company, this.outer.outer.phone, this.outer.outer.header, this.outer.outer.gender, this.outer.outer.date, R.string.lack_credit, this.outer.outer.listener);
                return;
            }
            CallLogHelper2.showContactDialog(this.outer.outer.dialog, this.outer.outer.activity, this.outer.outer.source, this.outer.outer.callType, this.outer.name, this.outer.outer.company, this.outer.outer.phone, this.outer.outer.header, this.outer.outer.gender, this.outer.outer.date, null, this.outer.outer.listener);
        } else if (status == 1) {
            CallLogHelper2.showContactDialog(this.outer.outer.dialog, this.outer.outer.activity, this.outer.outer.source, this.outer.outer.callType, this.outer.name, this.outer.outer.company, this.outer.outer.phone, this.outer.outer.header, this.outer.outer.gender, this.outer.outer.date, R.string.bigoout_notsupport, this.outer.outer.listener);
        }
    }
}
