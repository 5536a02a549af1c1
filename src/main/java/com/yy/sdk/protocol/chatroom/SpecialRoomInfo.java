/*
 * Decodes one room entry from the network and writes it to an Android Parcel; size2 and marshall
 * throw, so it cannot be encoded back to a ByteBuffer. The wire layout is roomId, sid, owner,
 * three length-prefixed strings (roomName, title, subTitle), userCount, timestamp and a one-byte
 * isLocked. writeToParcel uses the same order, so anything reading the Parcel must follow it as
 * well.
 */
package com.yy.sdk.protocol.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Serializable as well; every field is a primitive or a String.
 */
public class SpecialRoomInfo implements Parcelable, Marshallable, Serializable {
    public static final Parcelable.Creator<SpecialRoomInfo> CREATOR = new SpecialRoomInfoCreator();
    public byte isLocked;
    public int owner;
    public long roomId;
    public String roomName;
    public int sid;
    public String subTitle;
    public int timestamp;
    public String title;
    public int userCount;

    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // The three strings make the entry variable-length, so where userCount starts depends on
        // their encoded sizes, and one entry must be read through in full before the next one
        // begins.
        try {
            this.roomId = byteBuffer.getLong();
            this.sid = byteBuffer.getInt();
            this.owner = byteBuffer.getInt();
            this.roomName = ProtoPacker.unmarshallString(byteBuffer);
            this.title = ProtoPacker.unmarshallString(byteBuffer);
            this.subTitle = ProtoPacker.unmarshallString(byteBuffer);
            this.userCount = byteBuffer.getInt();
            this.timestamp = byteBuffer.getInt();
            this.isLocked = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            // On underflow, fields read before the short read keep their new values when
            // InvalidProtocolData is thrown.
            throw new InvalidProtocolData(e);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel order mirrors unmarshall: roomId, sid, owner, the three strings, userCount,
        // timestamp, isLocked.
        parcel.writeLong(this.roomId);
        parcel.writeInt(this.sid);
        parcel.writeInt(this.owner);
        parcel.writeString(this.roomName);
        parcel.writeString(this.title);
        parcel.writeString(this.subTitle);
        parcel.writeInt(this.userCount);
        parcel.writeInt(this.timestamp);
        parcel.writeByte(this.isLocked);
    }
}
