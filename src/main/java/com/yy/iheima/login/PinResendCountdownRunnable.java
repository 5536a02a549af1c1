/*
 * Ticks the PIN resend countdown once a second through the activity's handler, posting
 * activity.countdownTask again while time remains. Each tick rewrites the resend button text. At
 * zero it enables the button, sets the resend label and restores 60 seconds for the next round.
 */
package com.yy.iheima.login;

import sg.bigo.R;

class PinResendCountdownRunnable implements Runnable {
    final LoginBySmsActivity activity;

    PinResendCountdownRunnable(LoginBySmsActivity loginBySmsActivity) {
        this.activity = loginBySmsActivity;
    }

    @Override
    public void run() {
        // Decremented before display, so a countdown starting at 60 first shows 59, and the tick
        // that reaches 0 ends the loop.
        --this.activity.countdownSeconds;
        String string = String.format(this.activity.getString(R.string.pin_code_resend), new Object[]{Long.valueOf(this.activity.countdownSeconds)});
        // Mode 2 shows the bare count such as "59s". Other modes use the pin_code_resend format.
        if (this.activity.resendMode == 2) {
            this.activity.resendButton.setText(Integer.toString((int) this.activity.countdownSeconds) + "s");
        } else {
            this.activity.resendButton.setText(string);
        }
        if (this.activity.countdownSeconds > 0) {
            this.activity.handler.postDelayed(this.activity.countdownTask, 1000);
            return;
        }
        this.activity.resendButton.setEnabled(true);
        if (this.activity.resendMode == 2) {
            this.activity.resendButton.setText(this.activity.getString(R.string.retry));
        } else {
            this.activity.resendButton.setText(this.activity.getString(R.string.verify_resend));
        }
        // Restored only after the final tick, so the next countdown again starts from 60.
        this.activity.countdownSeconds = 60;
    }
}
