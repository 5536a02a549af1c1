/*
 * Touch handler that asks the login screen to scroll for input, passing true for any view except
 * the password input. It never consumes the event.
 */
package com.yy.iheima.login;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class LoginTouchListener implements View.OnTouchListener {
    int touchCount = 0;
    final LoginByAllActivity activity;

    LoginTouchListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z;
        if (view != this.activity.mInputPassword) {
            z = true;
        } else {
            z = false;
        }
        // the first touch is skipped, every later one scrolls
        this.touchCount++;
        // The count only moves between 1 and 2 after the first call. Each MotionEvent counts, not
        // each tap, so a down and up pair after the first event scrolls twice.
        if (this.touchCount == 2) {
            this.touchCount = 1;
            LoginByAllActivity.scrollForInput(this.activity, z);
        }
        // Returning false leaves the event unconsumed, so the view still gets focus and handles
        // the touch itself.
        return false;
    }
}
