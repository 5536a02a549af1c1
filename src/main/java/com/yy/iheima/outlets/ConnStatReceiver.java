/*
 * Forwards each received broadcast, whatever its intent, to the owning LinkdClient, which then
 * reports the current connect state to its listeners.
 */
package com.yy.iheima.outlets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnStatReceiver extends BroadcastReceiver {
    
    final LinkdClient owner;
    
    ConnStatReceiver(LinkdClient client) {
        owner = client;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        owner.notifyConnStat();
    }
}
