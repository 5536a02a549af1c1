/*
 * Middle step of the credit check: takes PhoneNumUtil's verdict on the resolved number and either
 * starts a charge lookup or shows the contact dialog at once. It keeps the resolved number and
 * name next to the CreditCheckCallback that holds the rest of the captured state.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

class PhoneCheckCallback implements PhoneNumUtil.PhoneValidationCallback {
    final CreditCheckCallback outer;
    final String number;
    final String name;

    PhoneCheckCallback(CreditCheckCallback outer, String number, String name) {
        this.outer = outer;
        this.number = number;
        this.name = name;
    }

    @Override
    public void onValidated(boolean isBigo) {
        if (isBigo) {
            // A charge is fetched only when a network is available and the link is logged in. The
            // progress dialog is left open on this path because CreditResultCallback dismisses it.
            if (NetworkUtil.isNetworkAvailable(this.outer.activity) && LinkdFacade.isLoggedIn()) {
                CallUtils.CallChargeCache.ChargeListener listener = new CreditResultCallback(this);
                CallUtils.CallChargeCache.fetchCharge(this.number, listener);
                return;
            }
            if (this.outer.activity instanceof BaseActivity) {
                ((BaseActivity) this.outer.activity).dismissProgressDialog();
            }
            // Without a network or a login, the dialog is shown with no notice and uses the
            // original contact name, not the resolved one.
            CallLogHelper2.showContactDialog(this.outer.dialog, this.outer.activity, this.outer.source, this.outer.callType, this.outer.contactName, this.outer.company, this.outer.phone, this.outer.header, this.outer.gender, this.outer.date, null, this.outer.listener);
        } else {
            if (this.outer.activity instanceof BaseActivity) {
                ((BaseActivity) this.outer.activity).dismissProgressDialog();
            }
            // A number that fails the check gets the not-supported notice.
            CallLogHelper2.showContactDialog(this.outer.dialog, this.outer.activity, this.outer.source, this.outer.callType, this.outer.contactName, this.outer.company, this.outer.phone, this.outer.header, this.outer.gender, this.outer.date, R.string.bigoout_notsupport, this.outer.listener);
        }
    }
}
