/*
 * Carries three values (micIndex, uid, status) and converts them both to a fixed 9-byte network
 * form and to an Android Parcel. marshall/unmarshall and writeToParcel/readFromParcel use the same
 * field order, micIndex then uid then status, so any change to one side must be made on the other
 * side of each pair too.
 */
package com.yy.sdk.protocol.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MicUserStatus implements Parcelable, Marshallable {
    public static final Parcelable.Creator<MicUserStatus> CREATOR = new MicUserStatusCreator();
    public byte status;
    public int micIndex;
    public int uid;

    @Override
    public int size2() {
        // 4 micIndex + 4 uid + 1 status = 9; this must equal the bytes marshall writes.
        return 9;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.micIndex);
        byteBuffer.putInt(this.uid);
        byteBuffer.put(this.status);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // If the buffer runs short, fields read before the failure keep their new values, so the
        // object can be half-updated when InvalidProtocolData is thrown.
        try {
            this.micIndex = byteBuffer.getInt();
            this.uid = byteBuffer.getInt();
            this.status = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public MicUserStatus() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.micIndex);
        parcel.writeInt(this.uid);
        parcel.writeByte(this.status);
    }

    /**
     * Reads in exactly the order writeToParcel writes; the Parcel constructor below depends on
     * this order.
     */
    public void readFromParcel(Parcel parcel) {
        this.micIndex = parcel.readInt();
        this.uid = parcel.readInt();
        this.status = parcel.readByte();
    }

    public MicUserStatus(Parcel parcel) {
        readFromParcel(parcel);
    }
}
