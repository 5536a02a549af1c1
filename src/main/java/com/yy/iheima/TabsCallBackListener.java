/*
 * Receives dialback activation results for the tabs screen. It drops a result that repeats the
 * last suggestion. For a new result it posts bonus toasts and grants rewards, then clears the
 * tabs' dialback callback. The status callback also clears it, while a duplicate result is only
 * logged.
 */
package com.yy.iheima;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.dialback.ActiveResListener;
import com.yy.sdk.proto.billing.AppFeeResponse;
import com.yy.sdk.util.RewardGranter;

class TabsCallBackListener implements ActiveResListener {
    final FragmentTabs tabs;

    TabsCallBackListener(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onStatus(int status) throws RemoteException {
        // Any status value clears the callback, and the value itself is ignored.
        tabs.clearDialbackCallback();
    }

    @Override
    public void onActiveResult(int seconds, int flag, String json, int indiaSpecSeconds, int indiaSpecFlag)
            throws RemoteException {
        BigoLog.info("mark", "triggerUserCallBackActive success arg0(" + seconds + ") arg1(" + flag
                + ") json(" + json + ") indiaSpecSeconds(" + indiaSpecSeconds + ") indiaSpecFlag(" + indiaSpecFlag + ")");
        long timestamp = SystemClock.elapsedRealtime();

        // The timestamp comes from elapsedRealtime, so changes to the wall clock do not affect it.
        FragmentTabs.DialbackSuggest currSuggest = tabs.new DialbackSuggest(seconds, flag, indiaSpecSeconds,
                indiaSpecFlag, timestamp);
        // A result counts as new when there is no earlier suggestion or isSameAs returns false.
        // Only then are lastInviteTriggerTime and dialbackSuggest updated.
        if (tabs.dialbackSuggest == null || !tabs.dialbackSuggest.isSameAs(currSuggest)) {
            FragmentTabs.lastInviteTriggerTime = timestamp;
            tabs.dialbackSuggest = currSuggest;
            String text;
            int minutes;

            if (seconds > 0) {
                // Integer division truncates: 150 seconds gives 2 minutes, and 30 seconds gives 0
                // minutes but still posts a toast because seconds is positive.
                minutes = seconds / 60;
                // Only TYPE_TWO (login-today text) and TYPE_THREE (signup text) act. Any other
                // flag skips both the toast and the grant for this channel.
                if (flag == AppFeeResponse.TYPE_TWO) {
                    text = tabs.getString(sg.bigo.R.string.bonus_login_today);
                    tabs.postDialbackSuggestToast(0, minutes, text);
                    RewardGranter.grantLoginBonus(tabs, minutes);
                } else if (flag == AppFeeResponse.TYPE_THREE) {
                    text = tabs.getString(sg.bigo.R.string.bonus_signup);
                    tabs.postDialbackSuggestToast(0, minutes, text);
                    RewardGranter.grantSignupBonus(tabs, minutes);
                }
            }

            if (indiaSpecSeconds > 0) {
                minutes = indiaSpecSeconds / 60;
                if (indiaSpecFlag == AppFeeResponse.TYPE_TWO) {
                    text = tabs.getString(sg.bigo.R.string.bonus_login_today);
                    // Same steps as the first channel, but with the India-specific seconds and
                    // flag and toast slot 1 instead of 0.
                    tabs.postDialbackSuggestToast(1, minutes, text);
                    RewardGranter.grantLoginBonus(tabs, minutes);
                } else if (indiaSpecFlag == AppFeeResponse.TYPE_THREE) {
                    text = tabs.getString(sg.bigo.R.string.bonus_signup);
                    tabs.postDialbackSuggestToast(1, minutes, text);
                    RewardGranter.grantSignupBonus(tabs, minutes);
                }
            }
            tabs.clearDialbackCallback();
        } else {
            BigoLog.warn("mark", "duplicated CallBackActive result");
        }
    }
}
