/*
 * Refreshes the new-notice mark on the tab screen for every broadcast it receives, ignoring the
 * intent's contents.
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabsUpdateReceiver extends BroadcastReceiver {
    final FragmentTabs tabs;

    TabsUpdateReceiver(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        this.tabs.updateNewNoticeMark();
    }
}
