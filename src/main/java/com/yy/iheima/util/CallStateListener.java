/*
 * Removes a Runnable queued on the main handler once the telephony call state turns off-hook, but
 * only while the app is active.
 */
package com.yy.iheima.util;

import android.telephony.PhoneStateListener;

import com.yy.iheima.MyApplication;
import com.yy.sdk.util.MainHandler;

final class CallStateListener extends PhoneStateListener {
    final Runnable callback;

    CallStateListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            // State 2 is TelephonyManager.CALL_STATE_OFFHOOK; the idle and ringing states leave
            // the Runnable queued.
            case 2:
                if (this.callback != null && MyApplication.isActive()) {
                    MainHandler.getHandler().removeCallbacks(this.callback);
                }
            default:
        }
    }
}
