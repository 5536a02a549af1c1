/*
 * Sorts groups by favoriteOrder, highest first.
 */
package com.yy.iheima.contact;

import com.yy.iheima.chat.GroupListAdapter.GroupItem;

import java.util.Comparator;

class GroupComparator implements Comparator<GroupItem> {
    final GroupActivity.LoadGroupsTask owner;

    GroupComparator(GroupActivity.LoadGroupsTask owner) {
	this.owner = owner;
    }

    @Override
    public int compare(GroupItem o1, GroupItem o2) {
	return compareByFollowTime(o1, o2);
    }

    public int compareByFollowTime(GroupItem o1, GroupItem o2) {
	// Orders 5 and 2 compare as -1, so 5 sorts ahead; equal orders return 0 and keep their
	// relative place.
	return (o1.favoriteOrder < o2.favoriteOrder) ? 1 : ((o1.favoriteOrder == o2.favoriteOrder) ? 0 : -1);
    }

}
