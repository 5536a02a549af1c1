/*
 * Touch listener that shows the activity's video bottom bar when the video main layout is visible
 * and the bar is null or hidden.
 */
package com.yy.iheima.chat.call;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
  final P2pCallActivity activity;

  ControlsTouchListener(P2pCallActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    if (activity.mVideoMainLayout.getVisibility() == View.VISIBLE) {
      if (activity.mVideoMainBottom == null
          || activity.mVideoMainBottom.getVisibility() != View.VISIBLE) {
        activity.showVideoMainBottomBar(true);
      }
    }

    // Returning false never consumes the event, so the touched view still handles it.
    return false;
  }
}
