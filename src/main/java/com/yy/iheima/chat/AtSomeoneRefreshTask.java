/*
 * Runnable that calls onInviteRejected on the AtSomeoneChooseActivity it was given, each time it
 * runs.
 */
package com.yy.iheima.chat;

class AtSomeoneRefreshTask implements Runnable{
    final AtSomeoneChooseActivity activity;

    AtSomeoneRefreshTask(AtSomeoneChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onInviteRejected();
    }
}
