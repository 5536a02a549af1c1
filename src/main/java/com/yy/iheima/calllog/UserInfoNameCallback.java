/*
 * The holder's position is taken at creation, and the result is applied only if the holder still
 * shows that position. The profile is looked up by uid in the returned map. An empty name keeps
 * the row's current name, but the avatar is set even so.
 */
package com.yy.iheima.calllog;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

/**
 * The profile of a caller known only by uid arrived: the row shows the name and avatar.
 */
final class UserInfoNameCallback implements UserInfoPuller.UserInfoCallback {
    final CallLogFragment.CallLogAdapter.CallLogViewHolder holder;
    final int uid;
    final int position;

    UserInfoNameCallback(CallLogFragment.CallLogAdapter.CallLogViewHolder holder, int uid) {
        this.holder = holder;
        this.uid = uid;
        this.position = holder.position;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        // A null map, or no entry for the uid, leaves the row as it is.
        ContactInfoStruct info = infos == null ? null : infos.get(uid);
        if (info != null && holder.position == position) {
            if (!TextUtils.isEmpty(info.name)) {
                holder.setNameText(info.name, holder.count);
            }
            holder.avatar.setAvatarUrl(info.headIconUrl, info.gender);
        }
    }

    @Override
    public void onError() {
    }
}
