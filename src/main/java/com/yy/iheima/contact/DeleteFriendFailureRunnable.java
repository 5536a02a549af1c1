/*
 * After a failed friend deletion, hides the progress dialog and shows a long toast through the
 * application context, leaving the activity open.
 */
package com.yy.iheima.contact;

import android.widget.Toast;

import sg.bigo.R;

class DeleteFriendFailureRunnable implements Runnable {

    final DeleteFriendCallback callback;

    DeleteFriendFailureRunnable(DeleteFriendCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public void run() {
        this.callback.activity.dismissProgressDialog();
        Toast.makeText(this.callback.activity.getApplicationContext(), R.string.deleting_friend_failed, 1).show();
    }
}
