/*
 * Starts a background sync on the tab screen each time it receives a broadcast, whatever the
 * intent's action.
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabsTickReceiver extends BroadcastReceiver {
    final FragmentTabs tabs;

    TabsTickReceiver(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        this.tabs.triggerBgSync();
    }
}
