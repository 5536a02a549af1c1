/*
 * For every broadcast it receives, whatever the action, it logs the current network type and
 * reapplies the app's default language to the tab screen.
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.NetworkUtil;

class LocaleReceiver extends BroadcastReceiver {
    final FragmentTabs tabs;

    LocaleReceiver(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        BigoLog.info("mark", "mLocaleReceiver curType:" + NetworkUtil.getNetworkType(this.tabs));
        LanguageUtils.applyDefaultLanguage(this.tabs);
    }
}
