package com.yy.iheima.chat;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListenerAdapter;
import com.yy.sdk.util.MainHandler;

/**
 * Hears the chat's group: when it is updated (name, members) the screen's title is worked out
 * again.
 */
class TimelineGroupListener extends GroupListenerAdapter {
    final TimelineActivity activity;

    TimelineGroupListener(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupUpdated(Group group, boolean result, int role) {
        if (result && !activity.isFinishing()) {
            MainHandler.get().post(new TimelineTitleLoader(activity));
        }
    }
}
