/*
 * Runnable that resumes capture, switches the camera, then calls switchVideoSuggest on the
 * activity, in that order.
 */
package com.yy.iheima.chat.call;

class InitTask implements Runnable {
  final P2pCallActivity activity;

  InitTask(P2pCallActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.resumeCapture();
    activity.mCallManager.switchCamera();
    activity.switchVideoSuggest();
  }
}
