/*
 * Delayed task that setMainSurfaceVisible posts when a show comes too soon after the last one. It
 * resumes the surfaces through the call manager and makes the main surface visible. It then
 * records the show time used by the next delay check and clears the pending flag.
 */
package com.yy.iheima.chat.call.view;

import android.view.View;

import com.yy.iheima.util.BigoLog;

class ShowMainSurfaceTask implements Runnable {
  final YYVideoView videoView;

  ShowMainSurfaceTask(YYVideoView videoView) {
    this.videoView = videoView;
  }

  @Override public void run() {
    BigoLog.error("P2pCallActivity:YYVideoView", "show MainSurface.");
    videoView.cameraHelper.resumeSurfaceView(videoView.previewHolder, videoView.viceSurface, videoView.mainSurface);
    videoView.mainSurface.setVisibility(View.VISIBLE);
    videoView.lastShowTime = System.currentTimeMillis();
    videoView.showPending = false;
  }
}
