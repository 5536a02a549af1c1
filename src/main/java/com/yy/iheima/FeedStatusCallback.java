/*
 * Waits for the requested Facebook session to open and then asks the sharing screen to show the
 * feed dialog, once.
 */
package com.yy.iheima;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Opens the feed dialog once the Facebook session the share asked for is open.
 */
class FeedStatusCallback implements Session.StatusCallback {
    final BaseShareActivity activity;

    FeedStatusCallback(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (state != null && state.isOpened() && !activity.isFinished()) {
            // Removing itself first means later state changes of the same session cannot open the
            // dialog a second time. A finished screen is left alone.
            session.removeCallback(this);
            activity.showFeedDialog();
        }
    }
}
