package com.yy.iheima.settings;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.outlet.ChargeOutlet;

/**
 * Redraws the minutes earned by invitations when the free call credit changes.
 */
class GainChargeListener implements ChargeOutlet.ChargeListener {
    final DialbackGainChargeActivity activity;

    GainChargeListener(DialbackGainChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChargeChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinished()) {
                    return;
                }
                try {
                    activity.refreshChargeMinutes();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
