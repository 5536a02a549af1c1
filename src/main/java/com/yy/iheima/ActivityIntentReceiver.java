/*
 * Broadcast receiver tied to one activity. Every intent it receives goes to that activity's
 * handleCloseBroadcast, and the context argument is not used.
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityIntentReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ActivityIntentReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleCloseBroadcast(intent);
    }
}
