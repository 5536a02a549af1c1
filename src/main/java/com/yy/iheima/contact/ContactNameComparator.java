/*
 * Orders group members for the member list, first by the activity's role score with the lower
 * score first, then by name.
 */
package com.yy.iheima.contact;

import com.yy.iheima.contacts.SimpleContactStruct;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final GroupMemberActivity activity;

    ContactNameComparator(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareContacts((SimpleContactStruct) obj, (SimpleContactStruct) obj2);
    }

    public int compareContacts(SimpleContactStruct simpleContactStruct, SimpleContactStruct simpleContactStruct2) {
        int rank = this.activity.compareRoleScore(simpleContactStruct);
        int otherRank = this.activity.compareRoleScore(simpleContactStruct2);
        // Ranks 1 and 3 give 1 - 3 = -2, so the first member sorts earlier; names are compared
        // only when the ranks are equal.
        if (rank != otherRank) {
            return rank - otherRank;
        }
        if (simpleContactStruct.name == null || simpleContactStruct2.name == null) {
            // When both names are null the two members are treated as equal.
            if (simpleContactStruct.name == null && simpleContactStruct2.name == null) {
                return 0;
            }
            // A null name sorts after any non-null name, so unnamed members fall to the end of
            // their rank.
            return simpleContactStruct.name == null ? 1 : -1;
        } else {
            // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zed" sorts
            // before "amy".
            return simpleContactStruct.name.compareTo(simpleContactStruct2.name);
        }
    }
}
