/*
 * Runnable that clears the fragment's mic-state tip text and makes the view invisible (4 is
 * View.INVISIBLE, so it keeps its layout space), ignoring any exception thrown.
 */
package com.yy.iheima.chatroom;

class HideTipRunnable implements Runnable {
    final ChatRoomFragment fragment;

    HideTipRunnable(ChatRoomFragment chatRoomFragment) {
        this.fragment = chatRoomFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (this.fragment.mMicStateChangeInfo != null) {
                this.fragment.mMicStateChangeInfo.setText("");
                this.fragment.mMicStateChangeInfo.setVisibility(4);
            }
        } catch (Exception e) {
        }
    }
}
