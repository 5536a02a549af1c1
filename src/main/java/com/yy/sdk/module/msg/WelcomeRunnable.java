/*
 * Fallback posted by OfficialMsgManager.scheduleWelcome. If no sync response or push has consumed
 * the welcome first, it writes a welcome or welcome-back message for each pending uid, then resets
 * both flags.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.util.Logger;

class WelcomeRunnable implements Runnable {
    final OfficialMsgManager owner;

    WelcomeRunnable(OfficialMsgManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Checked because a pushed message may already have cleared the flag without removing this
        // callback.
        if (owner.welcomePending) {
            Logger.e("OfficalMsgManager", "run mWelcomeRunnable.");
            if (owner.pendingUids != null) {
                for (int i = 0; i < owner.pendingUids.size(); i++) {
                    int uid = owner.pendingUids.get(i);
                    if (owner.firstRegist) {
                        owner.sendWelcomeSuggest(uid);
                    } else {
                        owner.sendWelcomeBackSuggest(uid);
                    }
                }
            }
            owner.welcomePending = false;
            owner.firstRegist = false;
        }
    }
}
