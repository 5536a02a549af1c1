/*
 * Handles the chat list refresh broadcast. It first evicts cached group avatars for any listed
 * uids that match a group chat, then always makes the fragment reload its chat list.
 */
package com.yy.iheima.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;

class ChatListRefreshReceiver extends BroadcastReceiver {

    final ChatHistoryFragment fragment;

    ChatListRefreshReceiver(ChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BigoLog.info("ChatHistory", "broadcast: refresh chat list");
        ArrayList<Integer> needRefreshUid = intent.getIntegerArrayListExtra("NeedRefreshUid");
        // The NeedRefreshUid extra is optional; without it only the list reload runs.
        if (needRefreshUid != null) {
            long cid;
            for (int uid : needRefreshUid) {
                // Each uid is converted with toUnsignedLong and treated as a chat id. The avatar
                // is dropped only when that id is a group chat whose member list contains the same
                // uid.
                cid = ChatUtils.toUnsignedLong(uid);
                if (ChatUtils.isGroupChatId(cid)
                        && ChatUtils.getMemberIds(context, cid).contains(uid)) {
                    ImageCacheManager.getInstance().getAvatarCache().remove(String.valueOf(ChatUtils.getGroupSid(cid)));
                }
            }
        }
        fragment.refreshChatList(false);
    }
}
