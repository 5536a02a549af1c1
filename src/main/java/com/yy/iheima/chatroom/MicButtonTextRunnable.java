package com.yy.iheima.chatroom;

import sg.bigo.R;

/**
 * Sets the mic button text after a seat update: the leave-mic text when this user has a seat above
 * 0, the join-mic text when no countdown is running, and otherwise the "Ns" countdown text is left
 * in place.
 */
class MicButtonTextRunnable implements Runnable {

    MicButtonTextRunnable(ChatRoomCallListener chatRoomcalllistener)
    {
        this.listener = chatRoomcalllistener;
    }

    @Override
    public void run() {
        if (listener.roomFragment.mSelfSeat > 0) {
            listener.roomFragment.mMemMicBtn.setText(listener.roomFragment.getActivity().getString(R.string.chat_room_text_btn_outmic));
        } else if (listener.roomFragment.mCountdownSeconds <= 0) {
            listener.roomFragment.mMemMicBtn.setText(listener.roomFragment.getActivity().getString(R.string.chat_room_text_btn_inmic));
        }
    }

    final ChatRoomCallListener listener;
}
