/*
 * Finishes the free-call chain once a charge is known. It closes the progress dialog and dials the
 * key held by PhoneValidatedCallback: through dialNumberWithCallback when the available minutes
 * exceed rate / 60, and through makeCall otherwise.
 */
package com.yy.iheima.util;

class DialbackStatusCallback implements CallUtils.CallChargeCache.ChargeListener {
    final PhoneValidatedCallback parent;

    DialbackStatusCallback(PhoneValidatedCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onChargeResult(String phone, int status, int rate) {
        if (status == 0) {
            // For example, rate 90 needs more than 1.5 available minutes; an equal amount is not
            // enough.
            if (CallUtils.getAvailableCallMinutes(phone) > ((float) rate) / 60.0f) {
                if (this.parent.parent.baseActivity != null) {
                    this.parent.parent.baseActivity.dismissProgressDialog();
                }
                CallUtils.dialNumberWithCallback(this.parent.parent.activity, this.parent.name, this.parent.parent.callback);
            } else {
                if (this.parent.parent.baseActivity != null) {
                    this.parent.parent.baseActivity.dismissProgressDialog();
                }
                CallUtils.makeCall(this.parent.parent.activity, this.parent.name, false, this.parent.parent.callback);
            }
        } else if (status == 1) {
            if (this.parent.parent.baseActivity != null) {
                this.parent.parent.baseActivity.dismissProgressDialog();
            }
            CallUtils.makeCall(this.parent.parent.activity, this.parent.name, false, this.parent.parent.callback);
        }
    }
}
