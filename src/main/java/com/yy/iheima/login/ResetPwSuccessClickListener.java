/*
 * Closes the reset-by-email screen when the success dialog's button is clicked, reaching the
 * activity through the result callback and its click listener.
 */
package com.yy.iheima.login;

import android.view.View;

class ResetPwSuccessClickListener implements View.OnClickListener {
    final ResetPwEmailResultCallback callback;

    ResetPwSuccessClickListener(ResetPwEmailResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.clickListener.activity.finish();
    }
}
