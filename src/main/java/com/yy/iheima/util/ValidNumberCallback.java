/*
 * Continues CallOrContactCallback after validation. A valid number with no minutes left is dialed
 * at once, and a valid number with minutes gets its charge fetched for DialbackResultCallback. An
 * invalid number is dialed with the same flags as an empty one.
 */
package com.yy.iheima.util;

class ValidNumberCallback implements PhoneNumUtil.PhoneValidationCallback {
    final CallOrContactCallback parent;
    final String phone;

    ValidNumberCallback(CallOrContactCallback parent, String phone) {
        this.parent = parent;
        this.phone = phone;
    }

    @Override
    public void onValidated(boolean isValid) {
        if (isValid) {
            if (CallUtils.hasNoMinutes(this.phone)) {
                CallUtils.dialByCallType(this.parent.activity, this.parent.showDialog, this.parent.forceCall, true, false, this.parent.sourceTag);
            } else {
                CallUtils.CallChargeCache.fetchCharge(this.phone, new DialbackResultCallback(this));
            }
        } else {
            CallUtils.dialByCallType(this.parent.activity, this.parent.showDialog, this.parent.forceCall, false, true, this.parent.sourceTag);
        }
    }
}
