/*
 * Handles the result code of a share gift fee request. Codes -1 and 1 are logged under their own
 * messages, and any code other than 2 is logged as a generic error. Code 2 stores the json string
 * as activated in DialBackPrefs, then refreshes the share checks with false. Both steps are
 * skipped if the activity has already finished.
 */
package com.yy.iheima.settings;

import com.yy.iheima.prefs.DialBackPrefs;
import com.yy.iheima.util.BigoLog;

class ShareFeeResultTask implements Runnable {

    final ShareToGainChargeActivity activity;
    final int code;
    final String json;

    ShareFeeResultTask(ShareToGainChargeActivity intent, int resCode, String code2) {
        activity = intent;
        code = resCode;
        json = code2;
    }

    @Override
    public void run() {
        switch (code) {
            case -1:
                BigoLog.error(ShareToGainChargeActivity.TAG, "PCS_AppShareGiftFeeRes.REMOTE_ERROR");
                break;
            case 1:
                BigoLog.error(ShareToGainChargeActivity.TAG, "PCS_AppShareGiftFeeRes.NOT_BIND_PHONE");
                break;
            case 2:
                // A finished activity makes code 2 a no-op, so its context is not used for the
                // prefs write.
                if (!activity.isFinished()) {
                    DialBackPrefs.markActivated(activity.context, json);
                    activity.updateShareChecks(false);
                }
                break;
            default:
                BigoLog.error(ShareToGainChargeActivity.TAG, "PCS_AppShareGiftFeeRes.ERROR");
                break;
        }
    }
}
