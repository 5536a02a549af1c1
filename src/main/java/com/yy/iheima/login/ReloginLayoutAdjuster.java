/*
 * Resizes the placeholder below the login button and sets the scroll position of the relogin
 * screen for the keyboard state passed in.
 */
package com.yy.iheima.login;

import android.graphics.Rect;

class ReloginLayoutAdjuster implements Runnable {
    final ReloginActivity activity;
    final boolean shown;

    ReloginLayoutAdjuster(ReloginActivity activity, boolean shown) {
        this.activity = activity;
        this.shown = shown;
    }

    @Override
    public void run() {
        Rect r;
        int scrollY;
        int bottom;
        // Converts 70 dp to pixels. A density of 3.0 gives 210.5, which the int cast truncates to
        // 210.
        int offset = (int) ((70.0f * activity.getResources().getDisplayMetrics().density) + 0.5f);
        if (shown) {
            r = new Rect();
            activity.contentView.getChildAt(0).getWindowVisibleDisplayFrame(r);
            int h = activity.contentView.getRootView().getHeight();
            r = new Rect();
            activity.loginButton.getGlobalVisibleRect(r);
            // Fills the space from the button's bottom to the root's bottom minus the offset, for
            // example 1920 - 1000 - 210 = 710. The screen then scrolls back to the top.
            activity.placeHolderView.setHeight(h - r.bottom - offset);
            activity.signupText.setVisibility(0);
            activity.forgetText.setVisibility(0);
            scrollY = 0;
        } else {
            r = new Rect();
            activity.loginButton.getGlobalVisibleRect(r);
            bottom = r.bottom;
            r = new Rect();
            activity.scrollView.getGlobalVisibleRect(r);
            // Here the placeholder reaches the scroll view's visible bottom instead, and the
            // screen scrolls down to y 300.
            activity.placeHolderView.setHeight(r.bottom - bottom - offset);
            scrollY = 300;
            activity.signupText.setVisibility(0);
            activity.forgetText.setVisibility(0);
        }
        activity.scrollView.scrollTo(0, scrollY);
    }
}
