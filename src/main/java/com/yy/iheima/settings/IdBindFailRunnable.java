/*
 * Clears the progress dialog and logs the error code. Only code 409 gives the user feedback: an
 * error on the ID input saying the ID is already registered.
 */
package com.yy.iheima.settings;

import com.yy.iheima.util.BigoLog;

import sg.bigo.R;

class IdBindFailRunnable implements Runnable {
    final IdBindCallback callback;
    final int errorCode;

    IdBindFailRunnable(IdBindCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.activity.dismissProgressDialog();
        BigoLog.info(IDSettingActivity.TAG, "Bind NiceMeet ID failed: " + errorCode);
        if (errorCode == 409) {
            callback.activity.idInput.setError(callback.activity
                    .getString(R.string.id_has_been_registered));
        }
    }
}
