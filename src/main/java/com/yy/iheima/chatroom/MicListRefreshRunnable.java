package com.yy.iheima.chatroom;

import android.widget.LinearLayout;

import com.yy.iheima.widget.CircledAvatarImageView;
import com.yy.iheima.widget.SquareLayout;
import com.yy.sdk.protocol.chatroom.MicUserStatus;

import java.util.List;
import java.util.Map;

/**
 * Shows or hides speaking rings from a list of speaking uids. The owner avatar is updated only on
 * other users' clients, since the owner's own ring is driven by SpeakChangeRunnable. Each seat key
 * maps to grid child key minus 1, so seat 3 is child 2, and the avatar is found through the
 * LinearLayout and then the SquareLayout. Seats with uid 0 and this user's own seat are skipped.
 * Any exception, such as a missing view, ends the refresh silently.
 */
class MicListRefreshRunnable implements Runnable {

    MicListRefreshRunnable(ChatRoomCallListener listener, List uids) {
        this.listener = listener;
        this.uids = uids;
    }

    @Override
    public void run() {
        try {
            if (uids != null) {
                if (listener.roomFragment.mRoomInfo.ownerUid != listener.roomFragment.mMyUid) {
                    if (uids.contains(listener.roomFragment.mRoomInfo.ownerUid)) {
                        listener.roomFragment.mOwAvatar.showSpeaking();
                    } else {
                        listener.roomFragment.mOwAvatar.hideSpeaking();
                    }
                }
                for (Map.Entry<Short, MicUserStatus> entry : listener.roomFragment.mMicUserStatuses.entrySet()) {
                    int column = ((Short) entry.getKey()).shortValue();
                    MicUserStatus status = (MicUserStatus) entry.getValue();
                    if (status.uid != 0) {
                        if (status.uid != listener.roomFragment.mMyUid) {
                            CircledAvatarImageView img = (CircledAvatarImageView) ((SquareLayout) ((LinearLayout) listener.roomFragment.mMemberGrid.getChildAt(column - 1)).getChildAt(0)).getChildAt(0);
                            if (uids.contains(Integer.valueOf(status.uid))) {
                                img.showSpeaking();
                            } else {
                                img.hideSpeaking();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    final List uids;
    final ChatRoomCallListener listener;
}
