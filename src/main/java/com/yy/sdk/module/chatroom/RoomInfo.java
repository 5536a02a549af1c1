/*
 * Holds one room's fields and moves them three ways. marshall and unmarshall read and write the
 * server byte stream through ProtoPacker. writeToParcel and CREATOR carry the room across binder
 * calls. copyFrom and copyFromSpecial fill it from other objects. size2 must agree with marshall
 * byte for byte, and CREATOR must read fields in the order writeToParcel writes them.
 */
package com.yy.sdk.module.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * One voice chat room as the room lists and the room screen show it. On the wire it reads and
 * writes roomId, sid, ownerUid, roomName, userCount, timeStamp and isLocked in that order; type is
 * the app's own mark (0 a plain room, 1 a group's call room, 2 a group chat's room) and is kept
 * only in parcels.
 */
public class RoomInfo implements Parcelable, Marshallable {
    public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            // Fields are read in exactly the order writeToParcel writes them, with type last;
            // reordering either side scrambles every later field.
            RoomInfo info = new RoomInfo();
            info.roomId = source.readLong();
            info.sid = source.readInt();
            info.ownerUid = source.readInt();
            info.roomName = source.readString();
            info.userCount = source.readInt();
            info.timeStamp = source.readInt();
            info.isLocked = source.readByte();
            info.type = source.readByte();
            return info;
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    public long roomId;
    public int sid;
    public int ownerUid;
    public String roomName = "";
    public int userCount;
    public int timeStamp;
    public byte isLocked;
    public byte type;

    /**
     * Copies every field, type included; roomName is shared as a reference, which is harmless
     * since Strings are immutable.
     */
    public void copyFrom(RoomInfo other) {
        this.roomId = other.roomId;
        this.sid = other.sid;
        this.ownerUid = other.ownerUid;
        this.roomName = other.roomName;
        this.userCount = other.userCount;
        this.timeStamp = other.timeStamp;
        this.isLocked = other.isLocked;
        this.type = other.type;
    }

    /**
     * type is not copied and keeps whatever value this object already had.
     */
    public void copyFromSpecial(SpecialRoomInfo other) {
        this.roomId = other.roomId;
        this.sid = other.sid;
        this.ownerUid = other.owner;
        this.roomName = other.roomName;
        this.userCount = other.userCount;
        this.timeStamp = other.timestamp;
        this.isLocked = other.isLocked;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putLong(this.roomId);
        byteBuffer.putInt(this.sid);
        byteBuffer.putInt(this.ownerUid);
        ProtoPacker.marshall(byteBuffer, this.roomName);
        byteBuffer.putInt(this.userCount);
        byteBuffer.putInt(this.timeStamp);
        byteBuffer.put(this.isLocked);
        return byteBuffer;
    }

    @Override
    public int size2() {
        // Byte count of marshall's output: 8 for roomId, 4 each for sid, ownerUid, userCount and
        // timeStamp, and 1 for isLocked, which makes 25 fixed bytes, plus the packed name. type is
        // not counted because it is never marshalled.
        return 8 + 4 + 4 + ProtoPacker.calcMarshallSize(this.roomName) + 4 + 4 + 1;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // On a short buffer, the fields read before the underflow keep their new values and the
        // rest keep their old ones. The failure then surfaces as InvalidProtocolData.
        try {
            this.roomId = byteBuffer.getLong();
            this.sid = byteBuffer.getInt();
            this.ownerUid = byteBuffer.getInt();
            this.roomName = ProtoPacker.unmarshallString(byteBuffer);
            this.userCount = byteBuffer.getInt();
            this.timeStamp = byteBuffer.getInt();
            // type is not on the wire, so it keeps what the object held before, which is 0 for a
            // new one.
            this.isLocked = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with CREATOR; type is written last.
        dest.writeLong(this.roomId);
        dest.writeInt(this.sid);
        dest.writeInt(this.ownerUid);
        dest.writeString(this.roomName);
        dest.writeInt(this.userCount);
        dest.writeInt(this.timeStamp);
        dest.writeByte(this.isLocked);
        dest.writeByte(this.type);
    }

    @Override
    public String toString() {
        // ownerUid is printed as unsigned, so a stored -1 shows as 4294967295.
        return "RoomInfo{roomId=" + roomId + ", sid=" + sid + ", owner=" + (ownerUid & 0xFFFFFFFFL) + ", name=" + roomName
                + ", users=" + userCount + ", locked=" + isLocked + ", type=" + type + "}";
    }
}
