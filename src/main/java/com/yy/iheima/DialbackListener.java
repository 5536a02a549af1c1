/*
 * Listens for dial-back push invites and asks the tab screen to run its callback invite handling,
 * but only while some activity is visible; a service-unbound error is printed and dropped.
 */
package com.yy.iheima;

import android.os.IBinder;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.dialback.PushInviteListener;

class DialbackListener implements PushInviteListener {
    final FragmentTabs tabs;

    DialbackListener(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return null;
    }

    @Override // com.yy.sdk.dialback.PushInviteListener
    public void onPushInvite() {
        // Invites that arrive while no activity is visible are ignored, not queued.
        if (BaseActivity.hasVisibleActivity()) {
            try {
                this.tabs.triggerUserCallbackPushInvite();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }
}
