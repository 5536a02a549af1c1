/*
 * Callback for one user-info pull, built with the owner's uid and the views to fill. Success and
 * failure both go through show, which moves to the main thread. The name view is therefore always
 * set, falling back to the unknown-people string.
 */
package com.yy.iheima.chatroom;

import android.text.TextUtils;
import android.widget.TextView;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

import sg.bigo.R;

/**
 * The room owner's pulled user info on the invite screen: the owner's avatar and name, then the
 * inviter's line with the owner's name as the room's.
 */
class InviterAvatarPullListener implements UserInfoPuller.UserInfoCallback {
    final ChatRoomIncomingInviteActivity activity;
    final int ownerUid;
    final TextView nameView;
    final YYAvatar avatarView;

    InviterAvatarPullListener(ChatRoomIncomingInviteActivity activity, int ownerUid, TextView nameView,
            YYAvatar avatarView) {
        this.activity = activity;
        this.ownerUid = ownerUid;
        this.nameView = nameView;
        this.avatarView = avatarView;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> idContacts) {
        // A null map, or a map without ownerUid, is handled like a failed pull.
        show(idContacts == null ? null : idContacts.get(ownerUid));
    }

    @Override
    public void onError() {
        show(null);
    }

    private void show(final ContactInfoStruct info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = activity.getString(R.string.chat_room_room_unknown_people);
                if (info != null) {
                    if (!TextUtils.isEmpty(info.name)) {
                        name = info.name;
                    }
                    // Without info the avatar is left unchanged; only the name falls back.
                    avatarView.setImageUrlWithGender(info.headIconUrl, info.gender);
                }
                nameView.setText(name);
                // tvState gets the inviter line built from the same name, so that line can read
                // unknown too.
                activity.showInviterName(activity.tvState, name);
            }
        });
    }
}
