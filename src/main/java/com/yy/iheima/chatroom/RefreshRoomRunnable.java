/*
 * Posted 500 ms after a call finishes, and calls unbindRoomCall on the fragment.
 */
package com.yy.iheima.chatroom;

class RefreshRoomRunnable implements Runnable {

    RefreshRoomRunnable(ChatRoomCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.roomFragment.unbindRoomCall();
    }

    final ChatRoomCallListener listener;
}
