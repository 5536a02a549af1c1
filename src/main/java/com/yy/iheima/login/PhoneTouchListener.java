/*
 * Calls openRadar when a touch on the number field ends (ACTION_UP), so a tap triggers it even
 * when focus does not change.
 */
package com.yy.iheima.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolls the form down when the number field is touched; the touch still reaches the field.
 */
class PhoneTouchListener implements View.OnTouchListener {
    final FillPhoneNumberActivity activity;

    PhoneTouchListener(FillPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.openRadar();
        }
        // Returning false leaves the event unconsumed, so the field still handles the touch
        // itself.
        return false;
    }
}
