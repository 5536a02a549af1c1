/*
 * Receives the result of pulling callback invites and reads the two remaining dial-back counters.
 * It posts a suggestion toast for each counter that is positive, then clears the tab screen's
 * pending dial-back callback. Status updates are ignored.
 */
package com.yy.iheima;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.dialback.PullInviteResListener;
import com.yy.sdk.outlet.DialbackCallLet;

class PullInviteCallback implements PullInviteResListener {
    final FragmentTabs tabs;

    PullInviteCallback(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return null;
    }

    @Override // com.yy.sdk.dialback.PullInviteResListener
    public void onPullInvites(long[] uids, int[] results) throws RemoteException {
        BigoLog.debug("mark", "onGetCallbackPullInviteResSuccess");
        // Both counters start at zero, so when the service is unbound no toast is posted for any
        // counter that was not read.
        int dialbackCounterRemain = 0;
        int dialbackCounterRemainEx = 0;
        try {
            dialbackCounterRemain = DialbackCallLet.getDialbackCounter();
            dialbackCounterRemainEx = DialbackCallLet.getDialbackCounterExtra();
        } catch (YYServiceUnboundException e) {
            BigoLog.debug("mark", "exception " + e);
        }
        String finishDialback = this.tabs.getString(sg.bigo.R.string.bonus_invite_friend);
        if (dialbackCounterRemain > 0) {
            // Integer division by 60 rounds down: 150 becomes 2, and anything under 60 becomes 0.
            this.tabs.postDialbackSuggestToast(0, dialbackCounterRemain / 60, finishDialback);
        }
        if (dialbackCounterRemainEx > 0) {
            this.tabs.postDialbackSuggestToast(1, dialbackCounterRemainEx / 60, finishDialback);
        }
        this.tabs.clearDialbackCallback();
    }

    @Override // com.yy.sdk.dialback.PullInviteResListener
    public void onStatus(int status) throws RemoteException {
    }
}
