/*
 * Carries an incoming call's details to the UI through a Parcel: twelve ints, the user name as a
 * string, then mIncomingMode. readFromParcel takes them back in that same order.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An incoming call as the service shows it to the UI: who calls, the session, the call type
 * asked for and the peer's media settings. mSSrcId is the call id both sides use.
 */
public class CallStartUIInfo implements Parcelable {
    public static final Parcelable.Creator<CallStartUIInfo> CREATOR = new Parcelable.Creator<CallStartUIInfo>() {
        @Override
        public CallStartUIInfo createFromParcel(Parcel source) {
            CallStartUIInfo info = new CallStartUIInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public CallStartUIInfo[] newArray(int size) {
            return new CallStartUIInfo[size];
        }
    };

    public int mJoinFlag;
    public int mPeerUid;
    public int mSid;
    /**
     * mCallType and mInitCallType are written and read independently, and nothing here keeps them
     * equal.
     */
    public int mCallType;
    public int mInitCallType;
    public int mMediaProfile;
    public int mBitrateLevel;
    public int mVersion;
    public int mSSrcId;
    /**
     * Sits next to mSSrcId in the parcel. Because both are ints, swapping their write or read
     * order would swap the two ids with no error.
     */
    public int mDSrcId;
    public int mNetworkType;
    public int mPlatform;
    /**
     * The empty default applies only to objects made with new. A null written by writeString reads
     * back as null, so this field may be null after a round trip.
     */
    public String mUserName = "";
    public int mIncomingMode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mJoinFlag);
        dest.writeInt(mPeerUid);
        dest.writeInt(mSid);
        dest.writeInt(mCallType);
        dest.writeInt(mInitCallType);
        dest.writeInt(mMediaProfile);
        dest.writeInt(mBitrateLevel);
        dest.writeInt(mVersion);
        dest.writeInt(mSSrcId);
        dest.writeInt(mDSrcId);
        dest.writeInt(mNetworkType);
        dest.writeInt(mPlatform);
        dest.writeString(mUserName);
        // Comes after the string, so readString must consume the string's length-prefixed data
        // before this int can be read.
        dest.writeInt(mIncomingMode);
    }

    public void readFromParcel(Parcel source) {
        mJoinFlag = source.readInt();
        mPeerUid = source.readInt();
        mSid = source.readInt();
        mCallType = source.readInt();
        mInitCallType = source.readInt();
        mMediaProfile = source.readInt();
        mBitrateLevel = source.readInt();
        mVersion = source.readInt();
        mSSrcId = source.readInt();
        mDSrcId = source.readInt();
        mNetworkType = source.readInt();
        mPlatform = source.readInt();
        mUserName = source.readString();
        mIncomingMode = source.readInt();
    }
}
