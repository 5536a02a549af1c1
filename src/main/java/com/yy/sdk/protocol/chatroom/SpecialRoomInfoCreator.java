/*
 * Parcelable creator that rebuilds a SpecialRoomInfo field by field from a Parcel.
 */
package com.yy.sdk.protocol.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

final class SpecialRoomInfoCreator implements Parcelable.Creator<SpecialRoomInfo> {
    SpecialRoomInfoCreator() {
    }

    @Override
    public SpecialRoomInfo createFromParcel(Parcel in) {
        SpecialRoomInfo roomInfo = new SpecialRoomInfo();
        // Parcel values carry no names, so this read sequence must match the order in which
        // SpecialRoomInfo writes them, or every later field shifts.
        roomInfo.roomId = in.readLong();
        roomInfo.sid = in.readInt();
        roomInfo.owner = in.readInt();
        roomInfo.roomName = in.readString();
        roomInfo.title = in.readString();
        roomInfo.subTitle = in.readString();
        roomInfo.userCount = in.readInt();
        roomInfo.timestamp = in.readInt();
        // isLocked is read as a single byte.
        roomInfo.isLocked = in.readByte();
        return roomInfo;
    }

    @Override
    public SpecialRoomInfo[] newArray(int size) {
        return new SpecialRoomInfo[size];
    }
}
