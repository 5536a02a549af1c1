/*
 * Shows this user's own speaking state. On the owner's client it drives the owner avatar. Other
 * clients look up their seat with findSeatByUid and use grid child seat minus 1, where the avatar
 * is found by id. A seat of 0 or below means no seat, so nothing changes. A speaking value of 0
 * hides the ring and any other value shows it.
 */
package com.yy.iheima.chatroom;

import android.util.Log;
import android.widget.LinearLayout;

import com.yy.iheima.widget.CircledAvatarImageView;

import sg.bigo.R;

class SpeakChangeRunnable implements Runnable {

    SpeakChangeRunnable(ChatRoomCallListener listener, int speaking) {
        this.listener = listener;
        this.speaking = speaking;
    }

    @Override
    public void run() {
        Log.w(ChatRoomFragment.TAG, "onLocalSpeakChange：speaking" + speaking + "， mOwUid == myUid " + (listener.roomFragment.mRoomInfo.ownerUid == listener.roomFragment.mMyUid));
        if (listener.roomFragment.mRoomInfo.ownerUid == listener.roomFragment.mMyUid) {
            if (speaking == 0) {
                listener.roomFragment.mOwAvatar.hideSpeaking();
            } else {
                listener.roomFragment.mOwAvatar.showSpeaking();
            }
        } else {
            int index = listener.roomFragment.findSeatByUid(listener.roomFragment.mMyUid);
            if (index > 0) {
                LinearLayout container = (LinearLayout) listener.roomFragment.mMemberGrid.getChildAt(index - 1);
                if (container != null) {
                    CircledAvatarImageView img = (CircledAvatarImageView) container.findViewById(R.id.chatroom_mic_avatar);
                    if (img != null) {
                        if (speaking == 0) {
                            img.hideSpeaking();
                        } else {
                            img.showSpeaking();
                        }
                    }
                }
            }
        }
    }

    final int speaking;
    final ChatRoomCallListener listener;
}
