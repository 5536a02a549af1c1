/*
 * Handles the room-list answer: it enters the first returned room, or dismisses the progress
 * dialog when there is nothing to enter or the request failed.
 */
package com.yy.iheima.chat;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.util.Logger;

import java.util.List;

import sg.bigo.R;

class RoomListCallback implements ChatRoomListener {
    final TimelineActivity activity;

    RoomListCallback(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    /**
     * Returns no binder, so this listener is an in-process object and not a remote binder.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int errorCode) throws RemoteException {
        Logger.i(TimelineActivity.TAG, "onGetRoomListError(),errorCode: " + errorCode);
        // A Toast duration of 0 is Toast.LENGTH_SHORT. The timeout text is shown for any error
        // code.
        Toast.makeText(this.activity, R.string.chat_room_pull_info_timeout, 0).show();
        this.activity.dismissProgressDialog();
    }

    @Override
    public void onRoomList(List list) throws RemoteException {
        Logger.i(TimelineActivity.TAG, "onGetRoomListReturn()");
        // A null or empty list only dismisses the progress dialog.
        if (list == null || list.isEmpty()) {
            this.activity.dismissProgressDialog();
            return;
        }
        // Only the first room in the list is entered, with arguments false and 0.
        RoomInfo roomInfo = (RoomInfo) list.get(0);
        if (roomInfo != null) {
            this.activity.enterRoom(roomInfo, false, 0);
        } else {
            this.activity.dismissProgressDialog();
        }
    }
}
