/*
 * Moves a peer's hang-up notice through a Parcel as three ints and a long. The creator builds an
 * empty object, and readFromParcel fills it in the order writeToParcel used.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The peer ended call mSSrcId with reason code mReason.
 */
public class CallEndInfo implements Parcelable {
    public static final Parcelable.Creator<CallEndInfo> CREATOR = new Parcelable.Creator<CallEndInfo>() {
        @Override
        public CallEndInfo createFromParcel(Parcel source) {
            CallEndInfo info = new CallEndInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public CallEndInfo[] newArray(int size) {
            return new CallEndInfo[size];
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
     * Must match writeToParcel field for field. A Parcel carries no field names, so a swapped pair
     * of ints would read back wrong with no error.
     */
    public void readFromParcel(Parcel source) {
        mFromUid = source.readInt();
        mSSrcId = source.readInt();
        mReason = source.readInt();
        mTimestamp = source.readLong();
    }
}
