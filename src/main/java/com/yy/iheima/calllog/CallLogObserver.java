/*
 * Each change only calls scheduleRefresh on the fragment, so bursts of phone-book changes are left
 * to the fragment's scheduling; selfChange is not read.
 */
package com.yy.iheima.calllog;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Redraws the call log when the phone book changes, since the names of the numbers follow it.
 */
final class CallLogObserver extends ContentObserver {
    final CallLogFragment fragment;

    CallLogObserver(CallLogFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.scheduleRefresh();
    }
}
