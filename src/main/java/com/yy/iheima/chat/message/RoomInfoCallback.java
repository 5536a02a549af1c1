/*
 * Receives a room lookup result and posts all view and toast work to the adapter's handler. Only
 * the first list element is used: a locked room shows the password dialog, and any other room is
 * entered with the stored appSeq.
 */
package com.yy.iheima.chat.message;

import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.util.List;

import sg.bigo.R;

/**
 * The room of an invite message has been looked up: a locked room asks for its password, an open
 * one is joined, and a failed look-up is told.
 */
class RoomInfoCallback extends ChatRoomListener.RoomListListener {
    final TimelineAdapter adapter;
    /**
     * The sequence value is passed unchanged to enterRoom.
     */
    final int appSeq;

    RoomInfoCallback(TimelineAdapter adapter, int appSeq) {
        this.adapter = adapter;
        this.appSeq = appSeq;
    }

    @Override
    public void onRoomList(final List rooms) throws RemoteException {
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list, or a first element that is not a RoomInfo, is handled as
                // error code 0, which shows the same fetch-failed toast.
                if (rooms == null || rooms.isEmpty() || !(rooms.get(0) instanceof RoomInfo)) {
                    onError(0);
                    return;
                }
                RoomInfo info = (RoomInfo) rooms.get(0);
                // isLocked is compared with 1; any other value enters the room directly without a
                // password.
                if (info.isLocked == 1) {
                    ((BaseActivity) adapter.context).hideProgress();
                    adapter.showEnterRoomDialog(info);
                } else {
                    adapter.enterRoom(info, appSeq);
                }
            }
        });
    }

    @Override
    public void onError(int code) {
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) adapter.context).hideProgress();
                Toast.makeText(adapter.context, R.string.chat_room_fetch_roominfo_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
