/*
 * Handles the reply to a room list request for the chat room fragment: it stores the returned
 * rooms through ChatRoomDao, then answers the waiting NameCallback. With at least one room, the
 * first room's owner uid goes to the fragment's replyUserName together with that callback. A list
 * error passes its code straight on to the callback. Remote failures while answering are only
 * printed.
 */
package com.yy.iheima.chatroom;

import android.os.RemoteException;
import android.util.Log;

import com.yy.iheima.content.ChatRoomDao;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.service.NameCallback;

import java.util.List;

class RoomListCallback extends ChatRoomListener.RoomListListener {
  final ChatRoomFragment fragment;
  final NameCallback service;

  RoomListCallback(ChatRoomFragment fragment, NameCallback service) {
    this.fragment = fragment;
    this.service = service;
  }

  @Override
  public void onRoomList(List infoList) {
    Log.i(ChatRoomFragment.TAG, "get room list return size=" + infoList.size());
    // Rooms are saved before the size check, so an empty reply is also passed to saveRoomInfos.
    ChatRoomDao.saveRoomInfos(fragment.getActivity()
        .getApplicationContext(), infoList);
    if (infoList.size() > 0) {
      int ownerId = ((RoomInfo) infoList.get(0)).ownerUid;
      try {
        fragment.replyUserName(ownerId, service);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    } else {
      // No room means no owner to name: the caller gets error 8, as for any other miss.
      try {
        service.onError(8);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void onError(int code) {
    Log.i(ChatRoomFragment.TAG, "get room list error=" + code);
    try {
      service.onError(code);
    } catch (RemoteException e) {
      e.printStackTrace();
    }

  }
}
