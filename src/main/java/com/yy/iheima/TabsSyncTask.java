/*
 * When run, registers a null fee-credits listener with DialbackCallLet. If the service is unbound,
 * the exception's stack trace is printed and nothing else happens.
 */
package com.yy.iheima;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.dialback.QueryFeeCreditsListener;
import com.yy.sdk.outlet.DialbackCallLet;

class TabsSyncTask implements Runnable {
    final FragmentTabs tabs;

    TabsSyncTask(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void run() {
        try {
            DialbackCallLet.registerSessionListener((QueryFeeCreditsListener) null);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
