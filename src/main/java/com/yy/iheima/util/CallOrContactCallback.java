/*
 * Continues a dial once a number has been resolved, and ignores the name argument. A non-empty
 * number is validated first, and ValidNumberCallback handles the verdict by reading this object's
 * activity, flags and tag. An empty number goes straight to CallUtils.dialByCallType.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.text.TextUtils;

final class CallOrContactCallback implements CallUtils.NumberResolveListener {
    final Activity activity;
    final boolean forceCall;
    final boolean showDialog;
    final String sourceTag;

    CallOrContactCallback(Activity activity, boolean showDialog, boolean forceCall, String sourceTag) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.forceCall = forceCall;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onResolved(String name, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            PhoneNumUtil.checkNumber(this.activity, phone, new ValidNumberCallback(this, phone));
        } else {
            // These are the same arguments ValidNumberCallback passes for an invalid number.
            CallUtils.dialByCallType(this.activity, this.showDialog, this.forceCall, false, true, this.sourceTag);
        }
    }
}
