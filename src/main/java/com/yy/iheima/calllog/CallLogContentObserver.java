/*
 * Each change restarts the activity's loader under LOADER_ID, with the activity itself as the
 * callbacks, so the query runs again and the list is refilled.
 */
package com.yy.iheima.calllog;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The calls or the phone book changed: the call history is read again.
 */
final class CallLogContentObserver extends ContentObserver {
    final CallLogActivity activity;

    CallLogContentObserver(CallLogActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A finishing activity is left alone.
        if (!activity.isFinishing()) {
            activity.getSupportLoaderManager().restartLoader(CallLogActivity.LOADER_ID, null, activity);
        }
    }
}
