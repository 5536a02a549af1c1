/*
 * Ends the neighbor search. It first removes the fragment's pending poll runnable from the
 * handler, so no new start request is posted, then asks the service to stop.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;

class FindNeighborsStopTask implements Runnable {
    final HoldToFindFriendFragment fragment;

    FindNeighborsStopTask(HoldToFindFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.mHandler.removeCallbacks(this.fragment.findRunnable);
        // Skipped when the service is unbound; the stop request then never goes out.
        if (YYGlobals.isBound()) {
            try {
                UserOutlets.stopFindNeighbors();
            } catch (YYServiceUnboundException unbound) {
                unbound.printStackTrace();
            }
        }
    }
}
