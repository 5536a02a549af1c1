/*
 * Moves a peer's acceptance of a call through a Parcel. The creator builds an empty object and
 * fills it through readFromParcel, which reads the nine fields in exactly the order that
 * writeToParcel wrote them.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The peer took call mSSrcId; mCallAcceptType is the call type it accepted (2 = audio and video).
 */
public class CallAcceptInfo implements Parcelable {
    /**
     * The creator delegates to readFromParcel, so the field order is kept in only the two methods
     * below.
     */
    public static final Parcelable.Creator<CallAcceptInfo> CREATOR = new Parcelable.Creator<CallAcceptInfo>() {
        @Override
        public CallAcceptInfo createFromParcel(Parcel source) {
            CallAcceptInfo info = new CallAcceptInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public CallAcceptInfo[] newArray(int size) {
            return new CallAcceptInfo[size];
        }
    };

    public int mFromUid;
    public int mSSrcId;
    public int mCallAcceptType;
    public int mMediaProfile;
    public int mBitrateLevel;
    public int mNetworkType;
    public int mVersion;
    public int mPlatform;
    /**
     * The only long field is written last with writeLong, so it must be read back with readLong
     * and not readInt.
     */
    public long mTimestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        dest.writeInt(mCallAcceptType);
        dest.writeInt(mMediaProfile);
        dest.writeInt(mBitrateLevel);
        dest.writeInt(mNetworkType);
        dest.writeInt(mVersion);
        dest.writeInt(mPlatform);
        dest.writeLong(mTimestamp);
    }

    /**
     * Overwrites every field from the parcel's current position, so the parcel must hold data
     * written by writeToParcel. A new field must be added at the same place in both methods.
     */
    public void readFromParcel(Parcel source) {
        mFromUid = source.readInt();
        mSSrcId = source.readInt();
        mCallAcceptType = source.readInt();
        mMediaProfile = source.readInt();
        mBitrateLevel = source.readInt();
        mNetworkType = source.readInt();
        mVersion = source.readInt();
        mPlatform = source.readInt();
        mTimestamp = source.readLong();
    }
}
