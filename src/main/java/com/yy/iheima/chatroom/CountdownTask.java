/*
 * Fires on the Timer's thread and only posts a CountdownRunnable to the UI handler, so the views
 * are changed on the main thread.
 */
package com.yy.iheima.chatroom;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    CountdownTask(ChatRoomFragment fragment) {
        roomFragment = fragment;
    }

    @Override
    public void run() {
        roomFragment.mUiHandler.post(new CountdownRunnable(this));
    }

    final ChatRoomFragment roomFragment;
}
