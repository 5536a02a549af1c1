/*
 * Cleanup happens lazily: the receiver stays registered after its screen finishes and removes
 * itself on the first broadcast it gets after that.
 */
package com.yy.iheima.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.iheima.outlets.YYServiceUnboundException;

/**
 * Redraws the minutes earned by invitations when the service tells that the free call credit changed
 * (IntentConstants.DIALBACK_CALL_CHARGE_REFRESH_ACTION); it unregisters itself once its screen is
 * gone.
 */
class GainChargeListener extends BroadcastReceiver {
    final DialbackGainChargeActivity activity;

    GainChargeListener(DialbackGainChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isFinished()) {
            // unregisterReceiver throws IllegalArgumentException if this receiver is not
            // registered with that context.
            context.unregisterReceiver(this);
            return;
        }
        try {
            // This call can throw when the service is unbound; that broadcast is then just
            // ignored.
            activity.refreshChargeMinutes();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
