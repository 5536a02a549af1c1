/*
 * Finishes the activity only if mDelayedFinishPosted is still set, clearing it first. Clearing the
 * flag before this runs cancels the finish.
 */
package com.yy.iheima.chat.call;

class DelayedFinishTask implements Runnable {

    final P2pCallActivity activity;

    DelayedFinishTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mDelayedFinishPosted) {
            activity.mDelayedFinishPosted = false;
            activity.finish();
        }
    }
}
