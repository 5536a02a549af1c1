/*
 * Asks the telephony service for the phone's call state, with every failure read as no call in
 * progress.
 */
package com.yy.iheima;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether the phone is in a cellular call, which blocks starting an app call.
 */
public class PhoneStateChecker {

    /** No cellular call rings or goes on. */
    public static boolean isIdle() {
        Context context = MyApplication.getContext();
        // The phone counts as idle before the application exists, without a telephony service, or
        // without permission, so an app call is not blocked in those cases.
        if (context == null) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Both ringing and an active call count as not idle.
            return tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return true;
        }
    }

    public static boolean isSystemCallIdle() {
        return isIdle();
    }
}
