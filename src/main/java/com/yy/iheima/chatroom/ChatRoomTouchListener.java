/*
 * Tracks whether a press is already active on the view and consumes only down events that arrive
 * during that press; up, pointer-up and cancel end the press.
 */
package com.yy.iheima.chatroom;

import android.view.MotionEvent;
import android.view.View;

class ChatRoomTouchListener implements View.OnTouchListener {
  final ChatRoomFragment fragment;
  private boolean pressed;

  ChatRoomTouchListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
    pressed = false;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    boolean retVal = false;
    switch (motionEvent.getActionMasked()) {
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_POINTER_UP:
      if (pressed) {
        pressed = false;
      }
      break;
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
      // The first down returns false so the view still handles it normally, while a second pointer
      // going down during the same press returns true and is consumed.
      retVal = pressed;
      if (!pressed) {
        pressed = true;
      }
      break;
    }
    return retVal;
  }
}
