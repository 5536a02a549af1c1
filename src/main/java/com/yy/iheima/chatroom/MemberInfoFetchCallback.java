package com.yy.iheima.chatroom;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

import sg.bigo.R;

/**
 * Updates only the holder that posted the fetch. If the holder has since been rebound to another
 * owner, the reply is ignored.
 */
class MemberInfoFetchCallback implements UserInfoPuller.UserInfoCallback {
    final MemberInfoFetchTask task;
    
    MemberInfoFetchCallback(MemberInfoFetchTask task) {
        this.task = task;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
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
