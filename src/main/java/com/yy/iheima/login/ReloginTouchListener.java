/*
 * On any touch of a watched view, asks ReloginActivity to adjust scrolling, passing false for the
 * password input and true for other views. It returns false so the view still handles the touch.
 */
package com.yy.iheima.login;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ReloginTouchListener implements View.OnTouchListener {
    final ReloginActivity activity;

    ReloginTouchListener(ReloginActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        activity.adjustScrollForKeyboard(view != activity.passwordInput);
        return false;
    }
}
