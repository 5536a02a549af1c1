/*
 * Runnable that pauses capture through the activity while keeping the manager's paused flag at its
 * earlier value.
 */
package com.yy.iheima.chat.call;

class RestoreStateTask implements Runnable {
    final P2pCallActivity activity;

    RestoreStateTask(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Example: if the paused flag is false, capturing is true, so after pauseCapture the flag
        // is set back to false.
        boolean capturing = !activity.mCallManager.isCapturePaused();
        activity.pauseCapture();
        activity.mCallManager.setCapturePaused(!capturing);
    }
}
