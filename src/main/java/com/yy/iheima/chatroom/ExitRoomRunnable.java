/*
 * Posted by checkSpeakerState after a failed first login, so that exitRoom(true) runs later on the
 * handler.
 */
package com.yy.iheima.chatroom;

class ExitRoomRunnable implements Runnable {

    ExitRoomRunnable(ChatRoomCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.roomFragment.exitRoom(true);
    }

    final ChatRoomCallListener listener;
}
