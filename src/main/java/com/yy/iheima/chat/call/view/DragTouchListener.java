/*
 * Touch listener that lets the user drag a view inside its video view's container by rewriting the
 * view's left and top margins on each move. The margins are clamped so the view stays inside. It
 * tracks the down point and last point in raw screen coordinates and resets them to
 * Integer.MIN_VALUE on up. On up it reports the gesture as consumed only if the finger moved more
 * than the threshold on both axes, so a short tap can still reach a click listener.
 */
package com.yy.iheima.chat.call.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

class DragTouchListener implements View.OnTouchListener {
  /**
   * A drag needs strictly more than this many pixels of travel on both axes.
   */
  private static final int DRAG_THRESHOLD = 5;

  final YYVideoView videoView;

  private int lastX = Integer.MIN_VALUE;
  private int lastY = Integer.MIN_VALUE;
  private int downX = Integer.MIN_VALUE;
  private int downY = Integer.MIN_VALUE;
  private boolean moved = false;

  DragTouchListener(YYVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    ViewParent parent = v.getParent();
    boolean handled = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (parent != null) {
          // Stops the parent from intercepting the following move events while the view is being
          // dragged.
          parent.requestDisallowInterceptTouchEvent(true);
        }

        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        downX = lastX;
        downY = lastY;
        moved = false;
        handled = false;
        break;

      case MotionEvent.ACTION_MOVE:
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();

        // Skips repositioning when no down was seen, since lastX still holds the sentinel; the
        // point is still recorded for the next move.
        if (lastX != Integer.MIN_VALUE) {
          int dx = curX - lastX;
          int dy = curY - lastY;
          int w = videoView.container.getWidth();
          int h = videoView.container.getHeight();

          int iw = v.getWidth();
          int ih = v.getHeight();
          int l = v.getLeft();
          int t = v.getTop();

          FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();
          // Gravity is cleared so the margins alone set the position.
          p.gravity = Gravity.NO_GRAVITY;
          p.leftMargin = dx + l;
          p.topMargin = dy + t;

          // Keep the view inside the container.
          if (p.leftMargin > w - iw) {
            p.leftMargin = w - iw;
          }

          if (p.topMargin > h - ih) {
            p.topMargin = h - ih;
          }

          // The zero checks run last, so a view larger than the container ends at 0. Example: w
          // 100 and iw 120 first clamp the margin to -20, then raise it to 0.
          if (p.leftMargin < 0) {
            p.leftMargin = 0;
          }
          if (p.topMargin < 0) {
            p.topMargin = 0;
          }

          v.setLayoutParams(p);
        }

        lastX = curX;
        lastY = curY;

        // Example: moving 10 px right but only 3 px down stays a tap, since both axes must exceed
        // 5.
        if (!moved
            && (Math.abs(downX - lastX) > DRAG_THRESHOLD && Math.abs(downY - lastY) > DRAG_THRESHOLD)) {
          moved = true;
        }

        handled = true;
        break;
      case MotionEvent.ACTION_UP:
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(false);
        }
        handled = moved
            || (Math.abs(downX - lastX) > DRAG_THRESHOLD && Math.abs(downY - lastY) > DRAG_THRESHOLD);
        lastX = Integer.MIN_VALUE;
        lastY = Integer.MIN_VALUE;
        downX = Integer.MIN_VALUE;
        downY = Integer.MIN_VALUE;
        moved = false;
        break;
    }

    return handled;
  }
}
