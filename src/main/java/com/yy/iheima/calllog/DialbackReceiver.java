/*
 * The intent is not read. Any broadcast this receiver gets asks the fragment's callFilter to
 * update its dial state.
 */
package com.yy.iheima.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The dial-back rates changed: the keypad's call button reads them again.
 */
final class DialbackReceiver extends BroadcastReceiver {
    final CallLogFragment fragment;

    DialbackReceiver(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // callFilter may still be null; then the broadcast is dropped.
        if (fragment.callFilter != null) {
            fragment.callFilter.updateDialState();
        }
    }
}
