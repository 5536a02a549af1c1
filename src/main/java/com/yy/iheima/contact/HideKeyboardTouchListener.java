/*
 * Hides the soft keyboard for the search field on any touch, then returns false so the touched
 * view still handles the event.
 */
package com.yy.iheima.contact;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {

    final ShareContactActivity activity;

    HideKeyboardTouchListener(ShareContactActivity activity2) {
        this.activity = activity2;
    }

    public boolean onTouch(View v, MotionEvent event) {
        this.activity.hideKeyboard(this.activity.searchEditText);
        return false;
    }
}
