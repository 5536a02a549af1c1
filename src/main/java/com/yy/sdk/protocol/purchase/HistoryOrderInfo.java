/*
 * Holds one order record from the order history; unmarshall decodes it from a ByteBuffer, and as a
 * Parcelable it can be passed between Android components. The buffer layout and the Parcel layout
 * list the fields in the same order, but the Parcel widens both shorts to ints. CREATOR rebuilds
 * an instance by calling the package-private Parcel constructor, which calls readFromParcel. Two
 * instances are equal when their orderId values match, whatever the other fields hold.
 */
package com.yy.sdk.protocol.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HistoryOrderInfo implements Parcelable, Marshallable {
    public static final short STATUS_2 = 2;
    public static final short STATUS_3 = 3;
    public static final short STATUS_4 = 4;
    public static final short STATUS_5 = 5;
    public int charge;
    public long orderId;
    public String orderCode;
    public String orderDesc;
    public short orderType;
    public String productName;
    public int quantity;
    public short status;

    // Only ever read from the server, so nothing is written here.
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
        try {
            // The field order must match the sender's layout exactly: a long, two strings, a
            // short, an int, a short, a string and an int. If the buffer runs short, the fields
            // read before that point are already overwritten.
            this.orderId = in.getLong();
            this.orderCode = ProtoPacker.unmarshallString(in);
            this.orderDesc = ProtoPacker.unmarshallString(in);
            this.orderType = in.getShort();
            this.charge = in.getInt();
            this.status = in.getShort();
            this.productName = ProtoPacker.unmarshallString(in);
            this.quantity = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (o == null || getClass() != o.getClass()) {
            equals = false;
        } else {
            HistoryOrderInfo that = (HistoryOrderInfo) o;
            equals = (this.orderId != that.orderId) ? false : true;
        }
        return equals;
    }

    @Override
    public int size2() {
        return ((ProtoPacker.calcMarshallSize(this.orderCode) + 16) + ProtoPacker.calcMarshallSize(this.orderDesc)) + ProtoPacker.calcMarshallSize(this.productName);
    }

    @Override
    public String toString() {
        return "[neighbor,orderId:" + this.orderId + ",productName:" + this.productName + ",mStatus:" + this.status + ",charge:" + this.charge + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back strictly by position, so any change to this order must be
        // made in readFromParcel as well.
        dest.writeLong(this.orderId);
        dest.writeString(this.orderCode);
        dest.writeString(this.orderDesc);
        dest.writeInt(this.orderType);
        dest.writeInt(this.charge);
        dest.writeInt(this.status);
        dest.writeString(this.productName);
        dest.writeInt(this.quantity);
    }

    public void readFromParcel(Parcel src) {
        this.orderId = src.readLong();
        this.orderCode = src.readString();
        this.orderDesc = src.readString();
        // Narrows the value back to a short; it was written with writeInt from a short, so the
        // cast restores it unchanged.
        this.orderType = (short) src.readInt();
        this.charge = src.readInt();
        this.status = (short) src.readInt();
        this.productName = src.readString();
        this.quantity = src.readInt();
    }

    public HistoryOrderInfo() {
    }

    /**
     * Package-private, so inside this package only CREATOR builds instances from a Parcel.
     */
    HistoryOrderInfo(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<HistoryOrderInfo> CREATOR = new HistoryOrderInfoCreator();
}
