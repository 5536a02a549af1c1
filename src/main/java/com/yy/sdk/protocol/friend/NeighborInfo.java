/*
 * Carries one neighbour entry (uid, name, distance) both as a Marshallable wire record and as an
 * Android Parcelable. Both encodings use the order uid, name, distance, and each reader reads
 * fields back in the order its writer wrote them. Identity for equals and hashCode rests only on
 * uid.
 */
package com.yy.sdk.protocol.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NeighborInfo implements Parcelable, Marshallable {
    public static final Parcelable.Creator<NeighborInfo> CREATOR = new NeighborInfoCreator();
    public int distance;
    public String name;
    public int uid;

    @Override
    public int hashCode() {
        // Derived from uid alone, so any two entries that equals treats as equal also share a hash
        // code.
        return this.uid + 31;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a plain NeighborInfo even
        // with the same uid.
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (this.uid != ((NeighborInfo) obj).uid) {
            z = false;
        }
        return z;
    }

    @Override
    public int size2() {
        // The 8 covers the two 4-byte ints, uid and distance; the name adds whatever size
        // ProtoPacker reports for the string.
        return 8 + ProtoPacker.calcMarshallSize(this.name);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The field order here must stay the same as in unmarshall and size2, or the peer reads
        // shifted values.
        out.putInt(this.uid);
        ProtoPacker.marshall(out, this.name);
        out.putInt(this.distance);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.name = ProtoPacker.unmarshallString(in);
            this.distance = in.getInt();
        } catch (BufferUnderflowException e) {
            // A truncated buffer is reported as InvalidProtocolData rather than as an unchecked
            // underflow.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "[neighbor,uid:" + this.uid + ",name:" + this.name + ",distance:" + this.distance + "]";
    }

    NeighborInfo(Parcel source) {
        readFromParcel(source);
    }

    public NeighborInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror readFromParcel exactly, since a Parcel holds values by position.
        dest.writeInt(this.uid);
        dest.writeString(this.name);
        dest.writeInt(this.distance);
    }

    public void readFromParcel(Parcel source) {
        this.uid = source.readInt();
        this.name = source.readString();
        this.distance = source.readInt();
    }
}
