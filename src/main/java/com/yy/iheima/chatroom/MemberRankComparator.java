/*
 * Orders GroupMemberItems by role, highest first: compare(role 0, role 2) yields 2, placing the
 * role-2 member ahead.
 */
package com.yy.iheima.chatroom;

import java.util.Comparator;

class MemberRankComparator implements Comparator<GroupMemberItem> {
    final YGroupMemberFragment.GroupMemberManager outer;
    MemberRankComparator(YGroupMemberFragment.GroupMemberManager manager) {
        outer = manager;
    }

    @Override
    public int compare(GroupMemberItem lhs, GroupMemberItem rhs) {
        return this.compareMembers(lhs, rhs);
    }

    public int compareMembers(GroupMemberItem o1, GroupMemberItem o2) {
        return o2.role - o1.role;
    }

}
