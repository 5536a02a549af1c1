/*
 * Scrolls the login screen's scroll view, keeping x at 0. A true flag scrolls to y 0 and false
 * scrolls to y 300 pixels.
 */
package com.yy.iheima.login;

class ScrollToTopRunnable implements Runnable {
    final LoginByAllActivity activity;
    final boolean scrollToTop;

    ScrollToTopRunnable(LoginByAllActivity loginByAllActivity, boolean z) {
        this.activity = loginByAllActivity;
        this.scrollToTop = z;
    }

    @Override
    public void run() {
        int i;
        if (this.scrollToTop) {
            i = 0;
        } else {
            i = 300;
        }
        this.activity.scrollView.scrollTo(0, i);
    }
}
