/*
 * Error hook for the call button of PhoneActionClickListener. Every code is logged together with
 * the number, and code 0 stops there.
 */
package com.yy.iheima.util;

import android.content.Intent;
import android.net.Uri;

import com.yy.iheima.status.ErrorCodes;

class FreeCallFailureCallback implements ErrorCodes {
    final PhoneActionClickListener parent;

    FreeCallFailureCallback(PhoneActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int resCode) {
        BigoLog.debug("bigo-chat", "phoneSpannable freeCall fail:" + this.parent.phone + ",ret:" + resCode);
        // fall back to the system dialer when no status message was shown
        if (resCode != 0 && !CallUtils.showCallStatusToast(this.parent.activity, resCode)) {
            // ACTION_CALL places the call directly, without the dialer's confirmation, and needs
            // the CALL_PHONE permission.
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setData(Uri.parse("tel:" + this.parent.phone));
            this.parent.activity.startActivity(callIntent);
        }
    }
}
