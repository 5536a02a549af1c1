/*
 * Handles the activation result after a phone number is bound, turning granted seconds into bonus
 * minutes. Two amounts are checked one after the other: freeCallSecond with feeFlag, then fee with
 * feeFlag2. For each positive amount, TYPE_TWO shows the daily-login toast and grants a daily
 * bonus. TYPE_THREE shows the signup toast and grants a signup bonus, and any other flag does
 * nothing. The third argument of showSuggestToast is 0 for the first amount and 1 for the second.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.chat.call.DialBackUtils;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.dialback.ActiveResListener;
import com.yy.sdk.proto.billing.AppFeeResponse;
import com.yy.sdk.util.RewardGranter;

import sg.bigo.R;

class PhoneBoundCallback implements ActiveResListener {

    final PhoneBoundActivity activity;

    PhoneBoundCallback(PhoneBoundActivity intent) {
        activity = intent;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Status updates are ignored; only the final result is acted on.
     */
    @Override
    public void onStatus(int status) throws RemoteException {
    }

    @Override
    public void onActiveResult(int freeCallSecond, int feeFlag, String code, int fee, int feeFlag2) throws RemoteException {
        BigoLog.info("mark", "triggerUserCallBackActive success freeCallSeconds("
                + freeCallSecond + ") feeflag(" + feeFlag + ")json(" + code + ")");
        if (freeCallSecond > 0){
            // Integer division drops the remainder, so 150 seconds gives 2 minutes. The check is
            // on seconds, so 30 seconds still shows a toast and grants 0 minutes.
            int giftMinute = freeCallSecond / 60;
            if (feeFlag == AppFeeResponse.TYPE_TWO) {
                String tag = activity.getString(R.string.bonus_login_today);
                DialBackUtils.showSuggestToast(activity.toast, activity, 0, giftMinute, tag);
                RewardGranter.grantDailyBonus(activity, giftMinute);
            } else if (feeFlag == AppFeeResponse.TYPE_THREE) {
                String tag = activity.getString(R.string.bonus_signup);
                DialBackUtils.showSuggestToast(activity.toast, activity, 0, giftMinute, tag);
                RewardGranter.grantSignupBonus(activity, giftMinute);
            }
        }
        // This check is separate from the first, so both amounts can be toasted and granted in one
        // result.
        if (fee > 0){
            int giftMinute = fee / 60;
            if (feeFlag2 == AppFeeResponse.TYPE_TWO) {
                String tag = activity.getString(R.string.bonus_login_today);
                DialBackUtils.showSuggestToast(activity.toast, activity, 1, giftMinute, tag);
                RewardGranter.grantDailyBonus(activity, giftMinute);
            } else if (feeFlag2 == AppFeeResponse.TYPE_THREE) {
                String tag = activity.getString(R.string.bonus_signup);
                DialBackUtils.showSuggestToast(activity.toast, activity, 1, giftMinute, tag);
                RewardGranter.grantSignupBonus(activity, giftMinute);
            }
        }
    }
}
