/*
 * Moves the ringing notice a peer sends for a call through a Parcel. The creator makes an empty
 * instance, and readFromParcel refills it in writeToParcel's order: seven ints, then the timestamp
 * as a long.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The peer's phone rings for call mSSrcId; carries the peer's protocol version and platform.
 */
public class CallAlertingInfo implements Parcelable {
    public static final Parcelable.Creator<CallAlertingInfo> CREATOR = new Parcelable.Creator<CallAlertingInfo>() {
        @Override
        public CallAlertingInfo createFromParcel(Parcel source) {
            CallAlertingInfo info = new CallAlertingInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public CallAlertingInfo[] newArray(int size) {
            return new CallAlertingInfo[size];
        }
    };

    public int mFromUid;
    public int mSSrcId;
    public int mSid;
    public int mVersion;
    public int mPlatform;
    public int mSequence;
    public int mRetryCount;
    public long mTimestamp;

    /**
     * Returns zero because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        dest.writeInt(mSid);
        dest.writeInt(mVersion);
        dest.writeInt(mPlatform);
        dest.writeInt(mSequence);
        dest.writeInt(mRetryCount);
        dest.writeLong(mTimestamp);
    }

    /**
     * Public, so a caller can refill an existing instance. It assumes the parcel is positioned at
     * data written by writeToParcel and reads no marker or length to check that.
     */
    public void readFromParcel(Parcel source) {
        mFromUid = source.readInt();
        mSSrcId = source.readInt();
        mSid = source.readInt();
        mVersion = source.readInt();
        mPlatform = source.readInt();
        mSequence = source.readInt();
        mRetryCount = source.readInt();
        mTimestamp = source.readLong();
    }
}
