/*
 * Routes the room top bar's actions: a leave request hides the bottom menu and then minimizes the
 * room, and the more button opens the exit dialog.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.widget.topbar.RoomTopBar;

class RoomTopBarListener implements RoomTopBar.TopBarListener {

    RoomTopBarListener(ChatRoomFragment fragment) {
        roomFragment = fragment;
    }

    @Override
    public void onLeaveRequested() {
        roomFragment.hideBottomMenu();
        roomFragment.minimizeRoom();
    }

    @Override
    public void onMoreClick() {
        roomFragment.showExitDialog();
    }

    final ChatRoomFragment roomFragment;
}
