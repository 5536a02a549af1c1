/*
 * For every broadcast it receives, calls openRadar and then onInviteRejected on the share
 * activity. The intent's contents are not read.
 */
package com.yy.iheima.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareChargeReceiver extends BroadcastReceiver {

    final ShareToGainChargeActivity activity;

    ShareChargeReceiver(ShareToGainChargeActivity intent) {
        activity = intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.openRadar();
        activity.onInviteRejected();
    }
}
