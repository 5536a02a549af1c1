/*
 * On each broadcast, sets the tabs' currentStatus to the dialback limit divided by 60; integer
 * division makes 125 give 2. If the service is unbound, the stack trace is printed and
 * currentStatus keeps its old value.
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.outlet.DialbackCallLet;

class TabsTimeReceiver extends BroadcastReceiver {
    final FragmentTabs tabs;

    TabsTimeReceiver(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            tabs.currentStatus = DialbackCallLet.getDialbackLimit() / 60;
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
