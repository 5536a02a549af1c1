/*
 * Runnable that scrolls the activity's scrollView fully down; when scrollView is null it does
 * nothing, so running it while the view is unset is harmless.
 */
package com.yy.iheima.login;

import android.view.View;

/**
 * Scrolls the sign-up form to its end, so the keyboard does not hide the button.
 */
class ScrollDownTask implements Runnable {
    final FillPhoneNumberActivity activity;

    ScrollDownTask(FillPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.scrollView != null) {
            activity.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
