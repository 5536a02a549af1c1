/*
 * Holds one group's state plus a uid-to-GroupMemberInfo map, and answers per-member questions by
 * testing bits of each member's flag: 131072 for admin, 65536 for muted and 262144 for private. A
 * null or empty map, or a uid not in it, gives false, 0 or role 0. updateRole sets role from one
 * uid's entry, and isOwner then reads that role.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.protocol.groupchat.GroupMemberInfo;

import java.util.HashMap;
import java.util.Map;

public class GroupInfo {
    /**
     * FLAG_MUTED, FLAG_NOTIFY_MUTED and MODE_MUTED all share the value 65536, so they test the
     * same bit.
     */
    public static final int FLAG_ADMIN = 131072;
    public static final int FLAG_MUTED = 65536;
    public static final int FLAG_NOTIFY_MUTED = 65536;
    public static final int FLAG_PRIVATE = 262144;
    public static final int MODE_MUTED = 65536;
    public static final int MODE_NONE = 0;
    public static final int ROLE_MEMBER = 2;
    public static final int ROLE_NONE = 0;
    public static final int ROLE_OWNER = 1;
    public static final byte STATE_OFF = (byte) 0;
    public static final byte STATE_ON = (byte) 1;
    public int groupId;
    public String groupName;
    public boolean isPrivate;
    public long lastTextMsgTime;
    public int role;
    public int state;
    public int timeStamp;
    /** The group's place among the favourite groups; 0 when it is none. */
    public int favoriteOrder;
    /**
     * Keys are uids; toString prints them as unsigned 32-bit values.
     */
    public HashMap<Integer, GroupMemberInfo> userInfoMap = new HashMap();

    public boolean isOwner() {
        return this.role == 1;
    }

    public boolean hasFlagPrivate(int uid) {
        if (this.userInfoMap == null || this.userInfoMap.isEmpty()) {
            return false;
        }
        GroupMemberInfo info = (GroupMemberInfo) this.userInfoMap.get(Integer.valueOf(uid));
        if (info != null) {
            boolean z;
            if ((FLAG_PRIVATE & info.flag) != 0) {
                z = true;
            } else {
                z = false;
            }
            return z;
        }
        return false;
    }

    /**
     * Returns the first member whose flag has the admin bit 131072 set, in HashMap order, so with
     * several matches the pick is arbitrary; 0 means none.
     */
    public int findFirstAdminUid() {
        if (this.userInfoMap == null || this.userInfoMap.isEmpty()) {
            return 0;
        }
        for (Map.Entry<Integer, GroupMemberInfo> item : this.userInfoMap.entrySet()) {
            if ((FLAG_ADMIN & ((GroupMemberInfo) item.getValue()).flag) != 0) {
                return ((Integer) item.getKey()).intValue();
            }
        }
        return 0;
    }

    /**
     * Sets role to 1 when the uid's flag has bit 262144, to 2 when the uid is present without that
     * bit, and to 0 when the map is empty or lacks the uid. For example, flag 262144|131072 gives
     * 1, while flag 131072 gives 2.
     */
    public void updateRole(int uid) {
        if (this.userInfoMap == null || this.userInfoMap.isEmpty()) {
            this.role = 0;
            return;
        }
        GroupMemberInfo info = (GroupMemberInfo) this.userInfoMap.get(Integer.valueOf(uid));
        if (info == null) {
            this.role = 0;
        } else if ((FLAG_PRIVATE & info.flag) != 0) {
            this.role = 1;
        } else {
            this.role = 2;
        }
    }

    public boolean isAdmin(int uid) {
        if (this.userInfoMap == null || this.userInfoMap.isEmpty()) {
            return false;
        }
        GroupMemberInfo info = (GroupMemberInfo) this.userInfoMap.get(Integer.valueOf(uid));
        if (info != null) {
            boolean z;
            if ((FLAG_ADMIN & info.flag) != 0) {
                z = true;
            } else {
                z = false;
            }
            return z;
        }
        return false;
    }

    public boolean isMuted(int uid) {
        if (this.userInfoMap == null || this.userInfoMap.isEmpty()) {
            return false;
        }
        GroupMemberInfo info = (GroupMemberInfo) this.userInfoMap.get(Integer.valueOf(uid));
        if (info != null) {
            boolean z;
            // Masking with the single bit 65536 yields either 0 or 65536, so comparing with 65536
            // is the same as a non-zero test.
            if ((FLAG_MUTED & info.flag) == 65536) {
                z = true;
            } else {
                z = false;
            }
            return z;
        }
        return false;
    }

    /**
     * This guards only against a null map; an empty map simply yields 0 from the loop, and entries
     * with a null info are skipped.
     */
    public int countAdmins() {
        int count = 0;
        if (this.userInfoMap != null) {
            for (Integer uid : this.userInfoMap.keySet()) {
                GroupMemberInfo info = (GroupMemberInfo) this.userInfoMap.get(uid);
                if (info != null) {
                    if ((131072 & info.flag) != 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public String toString() {
        // Each int is masked with 4294967295L so that negatives print unsigned; for example,
        // groupId -1 prints as 4294967295. lastTextMsgTime is a long, so the mask keeps only its
        // low 32 bits.
        String result = "" + "mSid=" + (((long) this.groupId) & 4294967295L) + ", mTimeStamp=" + (((long) this.timeStamp) & 4294967295L) + ", mGroupName=" + this.groupName + ", mIsPrivate=" + this.isPrivate + ", mLastTextMsgTime=" + (this.lastTextMsgTime & 4294967295L) + ", mRole=" + this.role + ", mUidGroupUserInfoMap.size=" + this.userInfoMap.size();
        // Appends one bracketed uid and info part per member in HashMap order, so the member order
        // in the text is not fixed.
        for (Map.Entry<Integer, GroupMemberInfo> item : this.userInfoMap.entrySet()) {
            result = ((result + ", [uid=" + (((long) ((Integer) item.getKey()).intValue()) & 4294967295L)) + ", groupUserInfo=" + ((GroupMemberInfo) item.getValue()).toString()) + "]";
        }
        return result;
    }
}
