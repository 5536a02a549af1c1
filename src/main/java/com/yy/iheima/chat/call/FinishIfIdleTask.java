/*
 * Finishes the call activity unless isFinished already reports it finished, so a repeated post
 * does not finish twice.
 */
package com.yy.iheima.chat.call;

class FinishIfIdleTask implements Runnable {

    final P2pCallActivity activity;

    FinishIfIdleTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinished()) {
            activity.finish();
        }
    }
}
