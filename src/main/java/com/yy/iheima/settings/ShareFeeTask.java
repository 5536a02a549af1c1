/*
 * Does nothing if the activity has finished. Otherwise it sets up the share state and shares a
 * gift message for fee and for bonus, each as whole minutes. It then calls onInviteRejected.
 */
package com.yy.iheima.settings;

import sg.bigo.R;

class ShareFeeTask implements Runnable {

    final ShareToGainChargeActivity activity;
    final int fee;
    final int bonus;

    ShareFeeTask(ShareToGainChargeActivity intent, int lfee, int lbonus) {
        activity = intent;
        fee = lfee;
        bonus = lbonus;
    }

    @Override
    public void run() {
        if (activity.isFinished()) {
            return;
        }
        activity.setupShareState();
        // Seconds become whole minutes. 90 seconds shares "1", while 59 seconds gives 0 and shares
        // nothing for this amount.
        if (fee / 60 > 0) {
            activity.shareToPlatform(0, activity.getString(R.string.app_share_gift_fee, fee / 60), null);
        }
        // Checked on its own, so a fee and a bonus can each produce a share in one run.
        if (bonus / 60 > 0) {
            activity.shareToPlatform(0, activity.getString(R.string.app_share_gift_fee,
                    bonus / 60), null);
        }
        activity.onInviteRejected();
    }
}
