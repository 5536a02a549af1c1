/*
 * Click handler for a settings screen: each click negates the stored VoIP callout flag.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.sdk.util.CalloutConfig;

/**
 * Flips the VoIP callout switch kept in CalloutConfig and redraws it.
 */
class VoipCalloutClickListener implements View.OnClickListener {
    final GeneralSettingActivity activity;

    VoipCalloutClickListener(GeneralSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CalloutConfig.setVoipCalloutEnabled(activity, !CalloutConfig.isVoipCalloutEnabled(activity));
        // Redraws after the write so the switch shows the new value.
        activity.refreshVoipCallout();
    }
}
