/*
 * Splits the phone number into a pair through PhoneNumUtil, then hands the pair to the UI thread
 * through PhoneRegionResultTask. If the activity is gone or finishing by then, the result is
 * dropped and the fragment is left unchanged.
 */
package com.yy.iheima.settings;

import android.app.Activity;
import android.util.Pair;

import com.yy.iheima.util.PhoneNumUtil;

class PhoneRegionTask implements Runnable {

    final SettingFragment fragment;
    final String phoneNumber;

    PhoneRegionTask(SettingFragment intent, String phone) {
        fragment = intent;
        phoneNumber = phone;
    }

    @Override
    public void run() {
        final Pair<String, String> parseResult = PhoneNumUtil.splitPhone(
                fragment.getActivity(), phoneNumber);
        // The activity is read again after the split, so the check reflects the fragment's state
        // once parsing is done.
        Activity myActivity = fragment.getActivity();
        if (myActivity != null && !myActivity.isFinishing()) {
            myActivity.runOnUiThread(new PhoneRegionResultTask(this, parseResult));
        }
    }
}
