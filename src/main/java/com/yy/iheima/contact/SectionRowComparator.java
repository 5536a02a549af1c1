/*
 * Sorts list items by ascending sortIndex.
 */
package com.yy.iheima.contact;

import java.util.Comparator;

class SectionRowComparator implements Comparator {
    final GroupMemberActivity activity;

    SectionRowComparator(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareItems((SectionedContactAdapter.ListItem) obj, (SectionedContactAdapter.ListItem) obj2);
    }

    public int compareItems(SectionedContactAdapter.ListItem listItem, SectionedContactAdapter.ListItem listItem2) {
        // Items with sortIndex 3 and 7 give -4, so the item with 3 comes first; equal indexes give
        // 0.
        return listItem.sortIndex - listItem2.sortIndex;
    }
}
