/*
 * Hides the chat fragment's bottom menu whenever the activity's pager lands on page 1, skipping
 * this while no chat fragment exists.
 */
package com.yy.iheima.chatroom;

import android.support.v4.view.ViewPager;

class ChatRoomPageListener extends ViewPager.SimpleOnPageChangeListener {
  final ChatRoomActivity activity;

  ChatRoomPageListener(ChatRoomActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int index) {
    super.onPageSelected(index);
    if (index == 1 && activity.chatFragment != null) {
      activity.chatFragment.hideBottomMenu();
    }
  }
}
