package com.yy.iheima.chatroom;

import sg.bigo.R;

class CountdownRunnable implements Runnable {

    CountdownRunnable(CountdownTask task) {
        this.task = task;
    }

    /**
     * Decrements once per tick. At zero or below it restores the button and cancels the timer;
     * otherwise it shows seconds left, e.g. 3 becomes "3s".
     */
    @Override
    public void run() {
        task.roomFragment.mMicCountdown--;
        if (task.roomFragment.mMicCountdown <= 0) {
            task.roomFragment.mMicButton.setEnabled(true);
            task.roomFragment.mMicButton.setBackgroundResource(R.drawable.selector_chatroom_bottom_btn_invite);
            task.roomFragment.mMicButton.setOnClickListener(task.roomFragment);
            task.roomFragment.mMicButton.setOnTouchListener(task.roomFragment.mMicTouchListener);
            if (task.roomFragment.getActivity() != null) {
                task.roomFragment.mMicButton.setText(task.roomFragment.getActivity().getString(R.string.chat_room_text_btn_inmic));
            }
            if (task.roomFragment.mCountdownTimer != null) {
                task.roomFragment.mCountdownTimer.cancel();
                task.roomFragment.mCountdownTimer = null;
                return;
            }
            return;
        }
        task.roomFragment.mMicButton.setEnabled(false);
        task.roomFragment.mMicButton.setBackgroundResource(R.drawable.drawable_chatroom_bottom_btn_count_down);
        task.roomFragment.mMicButton.setOnClickListener(null);
        task.roomFragment.mMicButton.setText(task.roomFragment.mMicCountdown + "s");
    }

    final CountdownTask task;
}
