/*
 * Receives group join, leave and rename events, plus member updates given as parallel id, name and
 * value arrays.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.outlet.Group;

public interface GroupEventListener2 {
    void onGroupJoined(Group group);

    void onGroupLeft(Group group);

    void onGroupNameChanged(String name);

    void onMembersChanged(long[] ids, String[] names, int[] values);
}
