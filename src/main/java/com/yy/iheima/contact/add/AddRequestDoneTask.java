/*
 * Runs on the UI thread after a successful add request; it clears the progress dialog and lowers
 * the fragment's pending-invite count by one.
 */
package com.yy.iheima.contact.add;

class AddRequestDoneTask implements Runnable {
    final AddRequestCallback task;

    AddRequestDoneTask(AddRequestCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.parent.activity.dismissProgressDialog();
        this.task.parent.fragment.pendingInviteCount--;
    }
}
