/*
 * Follows the Facebook session's state changes for the sharing screen and logs any that fail.
 */
package com.yy.iheima;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Follows the Facebook session through the screen's lifecycle; a failed one is only logged.
 */
class LifecycleStatusCallback implements Session.StatusCallback {
    final BaseShareActivity activity;

    LifecycleStatusCallback(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // A change that carries no exception does nothing. A failure is logged with its state in
        // the message.
        if (exception != null) {
            Log.w("BaseShareActivity", "facebook session " + state, exception);
        }
    }
}
