/*
 * Tracks finger contact on GroupMemberChooseActivity's list through the activity's shared
 * hasPendingRefresh flag. A down sets the flag, and an up, pointer-up or cancel clears it.
 */
package com.yy.iheima.contact;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final GroupMemberChooseActivity activity;

    ListTouchListener(GroupMemberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumedEvent = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (activity.hasPendingRefresh) {
                    activity.hasPendingRefresh = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first down returns false and sets the flag; another down while it is still
                // set, such as a second finger, returns true.
                consumedEvent = activity.hasPendingRefresh;
                if (!activity.hasPendingRefresh) {
                    activity.hasPendingRefresh = true;
                }
                break;
        }
        // Move and every other action return false.
        return consumedEvent;
    }
}
