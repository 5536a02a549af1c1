/*
 * Runnable that asks the call activity to resume its calling layout when it runs.
 */
package com.yy.iheima.chat.call;

class ResumeTask implements Runnable {
    final P2pCallActivity activity;

    ResumeTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resumeCallingLayout();
    }
    
}
