/*
 * Group-call listener that keeps a member fragment's manager in step with room events. Mic seat
 * updates feed its mic uid list, call changes replace and refresh its members, and a mic order
 * result removes the listed uids, rebuilds roles, then sorts and shows the remaining members.
 */
package com.yy.iheima.chatroom;

import android.text.TextUtils;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.protocol.chatroom.MicUserStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.R;

class GroupMemberCallback extends GroupCallListenerAdapter {
    /**
     * 用于访问外部Manager的方法和变量
     */
    final YGroupMemberFragment.GroupMemberManager outer;

    GroupMemberCallback(YGroupMemberFragment.GroupMemberManager mgr){
        super();
        outer = mgr;
    }

    @Override
    public void onMicUsersUpdated(long roomId, byte subChat, Map<Short, MicUserStatus> micStatus) {
        // A null or empty map is ignored, so the manager keeps its previous mic uid list instead
        // of having it cleared.
        if (micStatus != null && !micStatus.isEmpty()) {
            List<Integer> uids = new ArrayList<>();

            for (MicUserStatus status : micStatus.values()) {
                // A seat whose uid is 0 is skipped, so the list passed on holds only non-zero
                // values taken from uid.
                if (status.uid != 0) {
                    uids.add(status.uid);
                }
            }
            outer.fragment.memberManager.setMicUids(uids);
        }
    }

    @Override
    public void onMemberJoined(long roomId, int uid) {
        outer.fragment.topBar.setSubTitle(outer.fragment.getString(R.string.room_main_subtitle, uid));
    }

    @Override
    public void onGroupCallChanged(GroupCall groupCall) {
        outer.members = groupCall.getMembers();
        outer.refreshMembers();
    }

    @Override
    public void onMicUsersChanged(long roomId, java.util.Map<Short, MicUserStatus> oldStatus, java.util.Map<Short, MicUserStatus> newStatus, long rev, int recode) {
        // Updates for other rooms, or ones hasMicChanged reports as unchanged, are dropped before
        // applyMicStatus.
        if (roomId == outer.fragment.roomId) {
            if (outer.hasMicChanged(newStatus)) {
                outer.applyMicStatus(newStatus);
            }
        }
    }

    @Override
    public void onMicOrderUpdated(long roomId, byte subChat, int[] uids) {
        // subChat 0 is handled as success; any other value only shows the generic failure toast.
        if (subChat == 0) {
            StringBuilder me = new StringBuilder();

            // Names are gathered before the removal loop below, since removing first would lose
            // them; uids missing from memberMap add nothing.
            for (int uid : uids) {
                GroupMemberItem item = outer.memberMap.get(uid);
                if (item != null) {
                    me.append(item.name).append("、");
                }
            }
            String kickedNames = null;
            if (me.length() > 0) {
                // Drops the trailing separator: uids 5 and 7 named A and B build A、B、, which
                // becomes A、B.
                kickedNames = me.substring(0, me.length() - 1);
            }
            for (int uid : uids) {
                // Boxing the uid makes these calls remove by value; for a List, an int argument
                // would remove by index instead.
                outer.memberMap.remove(Integer.valueOf(uid));
                outer.micUids.remove(Integer.valueOf(uid));
            }

            // Roles are recomputed over the remaining members, then a sorted copy is shown, so the
            // sort never reorders memberMap itself.
            outer.updateRoles(outer.memberMap.values());
            ArrayList<GroupMemberItem> showCache = new ArrayList<>(outer.memberMap.values());
            outer.sortMembers(showCache);
            outer.showMembers(showCache);

            if (!TextUtils.isEmpty(kickedNames)) {
                outer.showToast(outer.fragment.getString(R.string.chatroom_kick_user, kickedNames));
            }
        } else {
            outer.showToast(outer.fragment.getString(R.string.error_failed));
        }
    }

    @Override
    public void onMemberNamesUpdated(long roomId, Map<Short, String> names) {
        for (java.util.Map.Entry<Short, String> entry : names.entrySet()) {
            Short type = entry.getKey();

            // Only key 1 has an effect, setting the top bar title; keys 2 and 4 and any other key
            // change nothing.
            if (type.shortValue() == 1) {
                String newName = entry.getValue();

                outer.fragment.topBar.setTitle(newName);
            } else if (type.shortValue() == 2) {

            } else if (type.shortValue() == 4) {

            }

        }
    }
}
