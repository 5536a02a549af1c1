/*
 * Continues FreeCallResolveCallback after the number is validated. A valid number whose
 * needBalanceCheck flag is false gets its charge fetched, and DialbackStatusCallback chooses the
 * call. A valid number with the flag set, or an invalid number, closes the progress dialog and is
 * dialed by makeCall.
 */
package com.yy.iheima.util;

class PhoneValidatedCallback implements PhoneNumUtil.PhoneValidationCallback {
    /**
     * The key from the resolve step; this, not phone, is what gets dialed.
     */
    final String name;
    final FreeCallResolveCallback parent;
    final String phone;

    PhoneValidatedCallback(FreeCallResolveCallback parent, String phone, String name) {
        this.parent = parent;
        this.phone = phone;
        this.name = name;
    }

    @Override
    public void onValidated(boolean isValid) {
        if (isValid) {
            if (!this.parent.needBalanceCheck) {
                CallUtils.CallChargeCache.fetchCharge(this.phone, new DialbackStatusCallback(this));
            } else {
                if (this.parent.baseActivity != null) {
                    this.parent.baseActivity.dismissProgressDialog();
                }
                CallUtils.makeCall(this.parent.activity, this.name, false, this.parent.callback);
            }
        } else {
            if (this.parent.baseActivity != null) {
                this.parent.baseActivity.dismissProgressDialog();
            }
            CallUtils.makeCall(this.parent.activity, this.name, false, this.parent.callback);
        }
    }
}
