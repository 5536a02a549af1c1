package com.yy.iheima.chatroom;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

import sg.bigo.R;

/**
 * Fills in the owner fields of the holder that posted the task, and keeps the answered owners for
 * the adapter's other rows, whose uids the batch took too.
 */
class OwnerInfoFetchCallback implements UserInfoPuller.UserInfoCallback {
    final OwnerInfoFetchTask task;
    
    OwnerInfoFetchCallback(OwnerInfoFetchTask task) {
        this.task = task;
    }
    
    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (infos != null) {
            // The other rows' owners are shown on their rebind.
            task.holder.adapter.fetchedOwners.putAll(infos);
            task.holder.adapter.notifyDataSetChanged();
        }
        // Does nothing unless this holder's current owner is in the reply. A recycled row with a
        // new owner ignores the old answer.
        if (infos != null && !infos.isEmpty() && infos.get(task.holder.ownerUid) != null) {
            String name = infos.get(task.holder.ownerUid).name;
            task.holder.avatar.setImageUrl(infos.get(task.holder.ownerUid).headIconUrl);
            task.holder.ownerView.setText(task.holder.adapter.context.getString(R.string.room_owner) + name);
            // The "belongs to" name is used only when the room itself has no name.
            if (TextUtils.isEmpty(task.holder.nameView.getText())) {
                task.holder.nameView.setText(name + task.holder.adapter.context.getString(R.string.chat_room_belong));
            }
        }
    }

    @Override
    public void onError() {
    }
}
