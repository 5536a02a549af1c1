/*
 * Orders RoomInfo entries by timeStamp, largest first, for RoomListAdapter.setRooms; compare casts
 * both arguments to RoomInfo.
 */
package com.yy.iheima.chatroom;

import com.yy.sdk.module.chatroom.RoomInfo;

import java.util.Comparator;

class RoomTimeComparator implements Comparator<Object> {
    final RoomListAdapter adapter;
    
    RoomTimeComparator(RoomListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareTimeStamp((RoomInfo)obj1, (RoomInfo)obj2);
    }
    
    // newest first
    public int compareTimeStamp(RoomInfo room1, RoomInfo room2) {
        // Example: timestamps 100 and 250 give 250 - 100 = 150, above zero, so the room stamped
        // 250 sorts first.
        return room2.timeStamp - room1.timeStamp;
    }
}
