/*
 * A group listener that reloads the chat screen's title after a successful group update event.
 */
package com.yy.iheima.chat;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;
import com.yy.sdk.util.MainHandler;

/**
 * Hears the chat's group: when it is updated (name, members) the screen's title is worked out
 * again.
 */
class TimelineGroupListener extends EmptyGroupListener {
    final TimelineActivity activity;

    TimelineGroupListener(TimelineActivity activity) {
        this.activity = activity;
    }

    /** The group was updated (its members pulled): success, result code. */
    @Override
    public void onGroupFlagCodeEvent3(Group group, boolean success, int code) {
        // Failed events and closing screens are ignored. The title loader is posted to the main
        // handler rather than run inside the callback.
        if (success && !activity.isFinishing()) {
            MainHandler.getHandler().post(new TimelineTitleLoader(activity));
        }
    }
}
