/*
 * Takes focus away from the email field when the background is touched.
 */
package com.yy.iheima.login;

import android.view.MotionEvent;
import android.view.View;

import sg.bigo.R;

class ResetPwTouchListener implements View.OnTouchListener {
    final ResetPwByEmailActivity activity;

    ResetPwTouchListener(ResetPwByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.background:
                // Focus moves to the holder view first, so the field loses focus and hideKeyboard
                // receives the holder as the current focus.
                activity.focusHolderView.setFocusable(true);
                activity.focusHolderView.setFocusableInTouchMode(true);
                activity.focusHolderView.requestFocus();
                activity.hideKeyboard(activity.getCurrentFocus());
                break;
            default:
                break;
        }
        // Returning false lets the touched view handle the event as usual.
        return false;
    }
}
