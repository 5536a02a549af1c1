/*
 * Dials after a charge lookup in the ValidNumberCallback chain. On status 0 it passes true plus
 * whether the available minutes exceed rate / 60, so rate 120 needs more than 2.0 minutes. Status
 * 1 dials with the same flags as an invalid number, and any other status dials nothing.
 */
package com.yy.iheima.util;

class DialbackResultCallback implements CallUtils.CallChargeCache.ChargeListener {
    final ValidNumberCallback parent;

    DialbackResultCallback(ValidNumberCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onChargeResult(String phone, int status, int rate) {
        if (status == 0) {
            CallUtils.dialByCallType(this.parent.parent.activity, this.parent.parent.showDialog, this.parent.parent.forceCall, true, CallUtils.getAvailableCallMinutes(phone) > ((float) rate) / 60.0f, this.parent.parent.sourceTag);
        } else if (status == 1) {
            CallUtils.dialByCallType(this.parent.parent.activity, this.parent.parent.showDialog, this.parent.parent.forceCall, false, true, this.parent.parent.sourceTag);
        }
    }
}
