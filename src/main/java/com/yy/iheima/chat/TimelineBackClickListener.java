/*
 * Handles the back button on the chat timeline. When the timeline was opened from a room invite,
 * it returns RESULT_OK to the caller and closes. Otherwise it lets the chat fragment leave,
 * switches the main tabs to the chats tab and then closes.
 */
package com.yy.iheima.chat;

import android.app.Activity;
import android.view.View;

import com.yy.iheima.FragmentTabs;

class TimelineBackClickListener implements View.OnClickListener {
    final TimelineActivity activity;

    TimelineBackClickListener(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fromRoomInvite) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.chatFragment.onLeave();
            FragmentTabs.showTab(activity, "chats");
            activity.finish();
        }
    }
}
