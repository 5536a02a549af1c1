/*
 * Polls the device location and reports it to the user service for a neighbor search, rescheduling
 * itself on the fragment's handler. When a location is found it starts the search with the
 * fragment's neighbor listener and runs again 10 s later; without one it retries after 5 s. The
 * loop continues until the runnable is removed from the handler, as FindNeighborsStopTask does.
 */
package com.yy.iheima.contact.add;

import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.location.LocationHelper;
import com.yy.iheima.util.location.PhoneResult;

class FindNeighborsPollTask implements Runnable {
    final HoldToFindFriendFragment fragment;

    FindNeighborsPollTask(HoldToFindFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PhoneResult locations = LocationHelper.getInstance().getLocation(null, true);
        if (locations != null) {
            int lati = locations.latitude;
            int longi = locations.longitude;
            BigoLog.info("HoldToFind", "Send find neighbors:latitude:" + lati + ",longitude:" + longi);
            // An unbound service skips the request, but the repost below still keeps the poll
            // alive.
            if (YYGlobals.isBound()) {
                try {
                    UserOutlets.startFindNeighbors(longi, lati, this.fragment.neighborListener);
                } catch (YYServiceUnboundException unbound) {
                    unbound.printStackTrace();
                }
            }
            this.fragment.mHandler.postDelayed(this, 10000);
        } else {
            BigoLog.info("HoldToFind", "location is null delay find neighbors");
            this.fragment.mHandler.postDelayed(this, 5000);
        }
    }
}
