/*
 * Performs one tick of the mic button countdown on the UI thread. mCountdownSeconds is decremented
 * before it is checked, so a starting value of 3 shows "2s", then "1s", and on the third tick the
 * button returns to normal. At zero or below, the button is enabled again with its click and touch
 * listeners and text, and the timer is cancelled and set to null so no more ticks arrive. Above
 * zero, the button is disabled and its click listener removed.
 */
package com.yy.iheima.chatroom;

import sg.bigo.R;

class CountdownRunnable implements Runnable {

    CountdownRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.roomFragment.mCountdownSeconds--;
        if (task.roomFragment.mCountdownSeconds <= 0) {
            task.roomFragment.mMemMicBtn.setEnabled(true);
            task.roomFragment.mMemMicBtn.setBackgroundResource(R.drawable.selector_chatroom_bottom_btn_invite);
            task.roomFragment.mMemMicBtn.setOnClickListener(task.roomFragment);
            task.roomFragment.mMemMicBtn.setOnTouchListener(task.roomFragment.mTouchListener);
            if (task.roomFragment.getActivity() != null) {
                task.roomFragment.mMemMicBtn.setText(task.roomFragment.getActivity().getString(R.string.chat_room_text_btn_inmic));
            }
            if (task.roomFragment.mCountdownTimer != null) {
                task.roomFragment.mCountdownTimer.cancel();
                task.roomFragment.mCountdownTimer = null;
                return;
            }
            return;
        }
        task.roomFragment.mMemMicBtn.setEnabled(false);
        task.roomFragment.mMemMicBtn.setBackgroundResource(R.drawable.drawable_chatroom_bottom_btn_count_down);
        task.roomFragment.mMemMicBtn.setOnClickListener(null);
        task.roomFragment.mMemMicBtn.setText(task.roomFragment.mCountdownSeconds + "s");
    }

    final CountdownTask task;
}
