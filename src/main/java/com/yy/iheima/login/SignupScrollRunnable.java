/*
 * Scrolls the sign-up profile scroll view to y 300 and x 0.
 */
package com.yy.iheima.login;

class SignupScrollRunnable implements Runnable {
    final SignupProfileActivity activity;

    SignupScrollRunnable(SignupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 300);
    }
}
