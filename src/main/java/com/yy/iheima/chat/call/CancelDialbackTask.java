/*
 * Unregisters the dialback event listener by registering null in its place. If the service is
 * unbound, the YYServiceUnboundException is printed and nothing else happens.
 */
package com.yy.iheima.chat.call;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.dialback.PullResListener;
import com.yy.sdk.outlet.DialbackCallLet;

/**
 * Cleans dialback listener
 */
class CancelDialbackTask implements Runnable {

    final P2pCallManager manager;

    CancelDialbackTask(P2pCallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            DialbackCallLet.registerDialbackEventListener((PullResListener) null);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
