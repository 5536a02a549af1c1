/*
 * On the first touch of a gesture it calls the activity's onInviteRejected. It returns false, so
 * the list still gets the touch to scroll or click.
 */
package com.yy.iheima.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the country list hides the keyboard; the touch still scrolls the list.
 */
class HideKeyboardTouchListener implements View.OnTouchListener {
    final CountrySelectionActivity activity;

    HideKeyboardTouchListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN triggers the call, so a gesture calls it once and not on every move
        // event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.onInviteRejected();
        }
        return false;
    }
}
