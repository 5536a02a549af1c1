/*
 * Clears the fragment's invite notice text and hides it while keeping its layout space, quietly
 * ignoring any exception thrown while doing so.
 */
package com.yy.iheima.chatroom;

import android.view.View;

class ClearTipRunnable implements Runnable {
  final ChatRoomFragment fragment;

  ClearTipRunnable(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    try {
      if (fragment.mInviteComingText != null) {
        fragment.mInviteComingText.setText("");
        fragment.mInviteComingText.setVisibility(View.INVISIBLE);
      }
    } catch (Exception e) {

    }
  }
}
