package com.yy.iheima.chatroom;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

import sg.bigo.R;

/**
 * Updates the holder that posted the fetch (if it has since been rebound to another owner, its
 * reply is ignored) and keeps the answered owners for the adapter's other rows.
 */
class MemberInfoFetchCallback implements UserInfoPuller.UserInfoCallback {
    final MemberInfoFetchTask task;
    
    MemberInfoFetchCallback(MemberInfoFetchTask task) {
        this.task = task;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (infos != null) {
            // The fetch answered the owners of the other rows too: they are shown on their rebind.
            task.holder.adapter.fetchedOwners.putAll(infos);
            task.holder.adapter.notifyDataSetChanged();
        }
        if (infos != null && !infos.isEmpty() && infos.get(task.holder.ownerUid) != null) {
            String name = infos.get(task.holder.ownerUid).name;
            task.holder.avatar.setImageUrl(infos.get(task.holder.ownerUid).headIconUrl);
            task.holder.ownerView.setText(task.holder.adapter.context.getString(R.string.room_owner) + name);
            // Shows a "belongs to" fallback name only when the row has no room name.
            if (TextUtils.isEmpty(task.holder.nameView.getText())) {
                task.holder.nameView.setText(name + task.holder.adapter.context.getString(R.string.chat_room_belong));
            }
        }
    }

    @Override
    public void onError() {
    }
}
