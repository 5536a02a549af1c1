/*
 * Updates the mic state after onMicUsersUpdated, on other users' clients only. A user with a seat
 * above 0 gets the leave-mic text and a mute state synced from the seat map. Otherwise the mic is
 * forced to muted and the mute icon is shown. In type 2 rooms where the seat is exactly 0,
 * mRefreshRunnable is also rescheduled 1 second later. Removing it first keeps only one refresh
 * pending, and a negative seat does not schedule it.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.chat.call.GroupCallManager;

import sg.bigo.R;

class MicStateRunnable implements Runnable {

    MicStateRunnable(ChatRoomCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (listener.roomFragment.mRoomInfo.ownerUid != listener.roomFragment.mMyUid) {
                if (listener.roomFragment.mSelfSeat > 0) {
                    listener.roomFragment.mMemMicBtn.setText(listener.roomFragment.getActivity().getString(R.string.chat_room_text_btn_outmic));
                    listener.roomFragment.updateSelfMuteStateSimple(listener.roomFragment.mMicUserStatuses);
                } else {
                    GroupCallManager.getInstance(listener.roomFragment.getActivity().getApplicationContext()).setMicMuted(true);
                    if (listener.roomFragment.mMemMuteText != null) {
                        listener.roomFragment.mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatroom_menu_mute_touch, 0, 0);
                    }
                    if (listener.roomFragment.mRoomInfo.type == 2 && listener.roomFragment.mSelfSeat == 0) {
                        listener.roomFragment.mHandler.removeCallbacks(listener.roomFragment.mRefreshRunnable);
                        listener.roomFragment.mHandler.postDelayed(listener.roomFragment.mRefreshRunnable, 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ChatRoomCallListener listener;
}
