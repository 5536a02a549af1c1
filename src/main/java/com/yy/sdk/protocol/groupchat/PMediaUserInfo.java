/*
 * Describes a user's media type and state for two transports: the protocol buffer, as an 8-byte
 * record of two shorts followed by the user id, and an Android Parcel, with a companion creator
 * class that rebuilds instances from parcels.
 */
package com.yy.sdk.protocol.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PMediaUserInfo implements Parcelable, Marshallable {
    
    /**
     * Two 2-byte shorts plus one 4-byte int.
     */
    private static final int SIZE = 8;
    
    public int userId;
    public short mediaType;
    public short mediaState;
    
    @Override
    public int size2() {
        return SIZE;
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(mediaType);
        out.putShort(mediaState);
        out.putInt(userId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mediaType = in.getShort();
            mediaState = in.getShort();
            userId = in.getInt();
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
        // The shorts are widened to ints in the parcel and written in the order type, state, user
        // id, which differs from the wire order used by marshall.
        dest.writeInt(mediaType);
        dest.writeInt(mediaState);
        dest.writeInt(userId);
    }
    
    public static final Parcelable.Creator<PMediaUserInfo> CREATOR = new PMediaUserInfoCreator();
}
