/*
 * A broadcast receiver held by P2pCallManager that turns the speaker off when a headset event
 * reports state 1, then notifies the manager's call listeners.
 */
package com.yy.iheima.chat.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by P2pCallManager for the length of a call: when a wired headset is plugged in the
 * speaker is turned off, so the sound goes to the headset, and the call screen refreshes its
 * speaker buttons.
 */
class HeadsetPlugReceiver extends BroadcastReceiver {
    final P2pCallManager manager;

    HeadsetPlugReceiver(P2pCallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // It acts only when the state extra is 1 and the speaker is on. A missing extra reads as
        // 0, so it does nothing, and an already-off speaker is left alone.
        if (intent.getIntExtra("state", 0) == 1 && manager.isSpeakerOn()) {
            manager.setSpeakerOn(false);
            // Every listener in the manager's shared static list gets onCallEnd, in list order.
            for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                P2pCallManager.sCallListeners.get(i).onCallEnd();
            }
        }
    }
}
