/*
 * Runs one tick of the resend countdown on the forgot-password screen: it decrements the seconds,
 * shows them in the button label, and reposts through the activity's handler every second while
 * time remains; at zero it re-enables the button and resets the count to 60 for the next
 * countdown.
 */
package com.yy.iheima.login;

import sg.bigo.R;

class ResendCountdownTask implements Runnable {
    final ForgetPasswordActivity activity;

    ResendCountdownTask(ForgetPasswordActivity forgetPasswordActivity) {
        this.activity = forgetPasswordActivity;
    }

    @Override
    public void run() {
        ForgetPasswordActivity forgetPasswordActivity = this.activity;
        forgetPasswordActivity.countdownSeconds--;
        this.activity.resendButton.setText(String.format(this.activity.getString(R.string.pin_code_resend), Long.valueOf(this.activity.countdownSeconds)));
        if (this.activity.countdownSeconds > 0) {
            this.activity.countdownHandler.postDelayed(this.activity.countdownTask, 1000L);
            return;
        }
        this.activity.resendButton.setEnabled(true);
        this.activity.resendButton.setText(this.activity.getString(R.string.verify_resend));
        this.activity.countdownSeconds = 60L;
    }
}
