/*
 * Runnable that dismisses the activity's progress dialog and makes its loading progress view
 * visible if it is not visible already.
 */
package com.yy.iheima.contact;

import android.view.View;

class ShowAlphabetBarTask implements Runnable {
    final GroupMemberActivity activity;

    ShowAlphabetBarTask(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
        if (this.activity.loadingProgress.getVisibility() != View.VISIBLE) {
            this.activity.loadingProgress.setVisibility(View.VISIBLE);
        }
    }
}
