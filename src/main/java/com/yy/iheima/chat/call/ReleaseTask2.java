/*
 * Runnable that answers the call through the activity's call manager when run.
 */
package com.yy.iheima.chat.call;

class ReleaseTask2 implements Runnable {
  final P2pCallActivity activity;

  ReleaseTask2(P2pCallActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.mCallManager.answer();
  }
}
