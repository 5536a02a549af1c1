/*
 * Shows a short toast saying the privacy setting failed, using the holder's activity as context.
 * PrivacySettingCallback posts it through runOnUiThread.
 */
package com.yy.iheima.settings;

import android.widget.Toast;

import sg.bigo.R;

class PrivacyFailedToast implements Runnable {

    final PrivacySettingCallback holder;

    PrivacyFailedToast(PrivacySettingCallback privacySettingCallback) {
        holder = privacySettingCallback;
    }

    @Override
    public void run() {
        Toast.makeText(holder.activity, R.string.setting_privacy_failed, 0).show();
    }
}
