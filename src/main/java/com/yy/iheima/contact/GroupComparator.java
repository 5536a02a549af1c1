package com.yy.iheima.contact;

import com.yy.iheima.chat.GroupChatList.GroupEntry;

import java.util.Comparator;

/**
 * Sorts groups by favorite in descending order, so favorites come first. Equal values compare as
 * 0, so a stable sort keeps their order.
 */
class GroupComparator implements Comparator<GroupEntry> {
    final GroupActivity.LoadGroupsTask owner;

    GroupComparator(GroupActivity.LoadGroupsTask owner) {
	this.owner = owner;
    }

    @Override
    public int compare(GroupEntry o1, GroupEntry o2) {
	return compareByFollowTime(o1, o2);
    }

    public int compareByFollowTime(GroupEntry o1, GroupEntry o2) {
	// Compared with < and ==, not by subtraction, so large values cannot overflow.
	return (o1.favorite < o2.favorite) ? 1 : ((o1.favorite == o2.favorite) ? 0 : -1);
    }

}
