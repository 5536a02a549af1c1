package com.yy.iheima.qrcode;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.outlet.ChargeOutlet;

/**
 * Redraws the earned minutes when the free call credit changes.
 */
class EarnFreeCallChargeListener implements ChargeOutlet.ChargeListener {
    final EarnFreeCallActivity activity;

    EarnFreeCallChargeListener(EarnFreeCallActivity activity) {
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
