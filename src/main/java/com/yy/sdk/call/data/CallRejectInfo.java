/*
 * Moves a peer's refusal through a Parcel with the same layout as CallEndInfo: uid, call id,
 * reason, then the timestamp as a long. The creator builds an empty instance, and readFromParcel
 * fills it.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The peer refused call mSSrcId with reason code mReason.
 */
public class CallRejectInfo implements Parcelable {
    /**
     * newArray only creates an array of nulls of the given size; createFromParcel is what reads
     * each element.
     */
    public static final Parcelable.Creator<CallRejectInfo> CREATOR = new Parcelable.Creator<CallRejectInfo>() {
        @Override
        public CallRejectInfo createFromParcel(Parcel source) {
            CallRejectInfo info = new CallRejectInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public CallRejectInfo[] newArray(int size) {
            return new CallRejectInfo[size];
        }
    };

    public int mFromUid;
    public int mSSrcId;
    public int mReason;
    public long mTimestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        dest.writeInt(mReason);
        dest.writeLong(mTimestamp);
    }

    /**
     * Must keep writeToParcel's order, because the ints carry no tags and a read in the wrong
     * order raises no error.
     */
    public void readFromParcel(Parcel source) {
        mFromUid = source.readInt();
        mSSrcId = source.readInt();
        mReason = source.readInt();
        mTimestamp = source.readLong();
    }
}
