/*
 * Both callbacks move to the main thread with runOnUiThread before touching the activity, so its
 * fields and views change only there.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.content.ChatRoomDao;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.util.List;

/**
 * Answer of the server to the invite screen's room query: the room is kept in the local cache and
 * its owner shown; a room the server doesn't know, or an error, rejects the invite.
 */
class InviteRoomInfoListener extends ChatRoomListener.RoomListListener {
    final ChatRoomIncomingInviteActivity activity;

    InviteRoomInfoListener(ChatRoomIncomingInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRoomList(final List rooms) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rooms == null || rooms.isEmpty()) {
                    activity.onInviteRejected();
                    return;
                }
                // Every returned room is cached, but only the first one is taken as the invited
                // room.
                ChatRoomDao.saveRoomInfos(activity.getApplicationContext(), (List<RoomInfo>) rooms);
                // Setting mRoomInfo is what lets AcceptInviteClickListener go on; until then an
                // accept tap does nothing.
                activity.mRoomInfo = (RoomInfo) rooms.get(0);
                activity.showInviterAvatar(activity.avatar, activity.tvName, activity.mRoomInfo.ownerUid);
            }
        });
    }

    @Override
    public void onError(int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onInviteRejected();
            }
        });
    }
}
