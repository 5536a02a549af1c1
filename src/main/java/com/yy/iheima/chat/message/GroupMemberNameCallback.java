/*
 * Stores a non-empty name in groupNickMap under the member's uid. A null or empty name leaves any
 * earlier entry in place.
 */
package com.yy.iheima.chat.message;

import android.text.TextUtils;

/** Keeps a group member's name for the @mentions of the chat. */
class GroupMemberNameCallback implements TimelineAdapter.NameCallback {
    final TimelineAdapter adapter;
    final int uid;

    GroupMemberNameCallback(TimelineAdapter adapter, int uid) {
        this.adapter = adapter;
        this.uid = uid;
    }

    @Override
    public void onName(String name) {
        if (!TextUtils.isEmpty(name)) {
            adapter.groupNickMap.put(uid, name);
        }
    }
}
