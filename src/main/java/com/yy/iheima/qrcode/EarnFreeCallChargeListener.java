/*
 * Receiver kept by the free call screen. On each broadcast it first asks whether that activity is
 * finished; if so, it unregisters through the context it was handed and stops. Otherwise it
 * redraws the minutes, and an unbound service only prints the exception, leaving the old value on
 * screen.
 */
package com.yy.iheima.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.iheima.outlets.YYServiceUnboundException;

/**
 * Redraws the earned minutes when the service tells that the free call credit changed
 * (IntentConstants.DIALBACK_CALL_CHARGE_REFRESH_ACTION); it unregisters itself once its screen is
 * gone.
 */
class EarnFreeCallChargeListener extends BroadcastReceiver {
    final EarnFreeCallActivity activity;

    EarnFreeCallChargeListener(EarnFreeCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isFinished()) {
            context.unregisterReceiver(this);
            return;
        }
        try {
            activity.refreshChargeMinutes();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
