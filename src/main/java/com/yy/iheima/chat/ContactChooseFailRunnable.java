/*
 * Handles the contact-choose failure path: it closes the activity's progress dialog and shows a
 * long failure toast.
 */
package com.yy.iheima.chat;

import android.widget.Toast;

import sg.bigo.R;

class ContactChooseFailRunnable implements Runnable {
    final ContactChooseActivity activity;

    ContactChooseFailRunnable(ContactChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgressDialog();
        Toast.makeText(activity, R.string.error_failed, Toast.LENGTH_LONG).show();
    }
}
