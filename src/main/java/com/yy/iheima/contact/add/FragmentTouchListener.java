/*
 * Uses the fragment's queryPending flag as a touch latch. The first down or pointer-down sets it
 * and lets the event through, a further down while the flag is set is consumed, and up, cancel or
 * pointer-up clears it.
 */
package com.yy.iheima.contact.add;

import android.view.MotionEvent;
import android.view.View;

class FragmentTouchListener implements View.OnTouchListener {
    final AddFriendFragment fragment;

    FragmentTouchListener(AddFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case 0:
            case 5:
                boolean pending = this.fragment.queryPending;
                if (!pending) {
                    this.fragment.queryPending = true;
                }
                // Returns the old value: false on the first press, so the view still handles it,
                // and true on any press that follows while the flag is set.
                return pending;
            case 1:
            case 3:
            case 6:
                if (this.fragment.queryPending) {
                    this.fragment.queryPending = false;
                }
                return false;
            default:
                return false;
        }
    }
}
