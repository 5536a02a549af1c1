/*
 * Receives a batch of pulled user info and, if the batch holds the room owner's uid, shows that
 * owner's avatar and name in the fragment.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

import sg.bigo.R;

class OwnerContactCallback implements UserInfoPuller.UserInfoCallback {
    final PendingUidFlusher owner;

    OwnerContactCallback(PendingUidFlusher pendingUidFlusher) {
        this.owner = pendingUidFlusher;
    }

    @Override // com.yy.iheima.outlets.UserInfoPuller.UserInfoCallback
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> hashMap) {
        // A null map, an empty map or a map without the owner's uid leaves the owner views
        // unchanged; the same owner key is then looked up for each view.
        if (hashMap != null && !hashMap.isEmpty() && hashMap.get(Integer.valueOf(this.owner.fragment.mRoomInfo.ownerUid)) != null) {
            this.owner.fragment.mOwAvatar.setImageUrl(hashMap.get(Integer.valueOf(this.owner.fragment.mRoomInfo.ownerUid)).headIconUrl);
            this.owner.fragment.mOwNameText.setText(hashMap.get(Integer.valueOf(this.owner.fragment.mRoomInfo.ownerUid)).name);
            // The press background depends on whether the owner is the signed-in user, compared
            // through the fragment's mMyUid.
            if (this.owner.fragment.mRoomInfo.ownerUid == this.owner.fragment.mMyUid) {
                this.owner.fragment.mOwPressView.setBackgroundResource(R.drawable.default_item_btn_enable);
            } else {
                this.owner.fragment.mOwPressView.setBackgroundResource(R.drawable.grid_item_press_bg_for_room);
            }
        }
    }

    /**
     * A failed pull does nothing, so the owner views keep whatever they showed before.
     */
    @Override // com.yy.iheima.outlets.UserInfoPuller.UserInfoCallback
    public void onError() {
    }
}
