/*
 * Runnable that asks the held ChatRoomFragment to refresh its alone state, swallowing any
 * exception the refresh throws.
 */
package com.yy.iheima.chatroom;

class ChatRoomRefreshTask implements Runnable {
    final ChatRoomFragment fragment;
    ChatRoomRefreshTask(ChatRoomFragment chatRoomFragment){
        this.fragment = chatRoomFragment;
    }

    @Override
    public void run() {
        try {
            fragment.refreshAloneState();
        } catch (Exception e) {
            // do nothing
        }
    }
}
