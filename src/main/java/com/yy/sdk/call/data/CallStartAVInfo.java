/*
 * Carries the start-media command for a call through a Parcel: six ints, then the three long
 * timestamps. readFromParcel reads them back in the same order, and the creator relies on it.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the UI to start the media channel of call mSSrcId: the media session mSid and the
 * elapsed-clock times of the call's start (mBeginTs), request (mReqTs) and answer (mResTs).
 */
public class CallStartAVInfo implements Parcelable {
    public static final Parcelable.Creator<CallStartAVInfo> CREATOR = new Parcelable.Creator<CallStartAVInfo>() {
        @Override
        public CallStartAVInfo createFromParcel(Parcel source) {
            CallStartAVInfo info = new CallStartAVInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public CallStartAVInfo[] newArray(int size) {
            return new CallStartAVInfo[size];
        }
    };

    public int mSid;
    public int mSSrcId;
    public int mPlatform;
    public int mVersion;
    public int mSequence;
    public int mPeerUid;
    /**
     * Each of the three times is a long and needs its own readLong. They are copied as given, with
     * no check that begin, request and answer are in order.
     */
    public long mBeginTs;
    public long mReqTs;
    public long mResTs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSid);
        dest.writeInt(mSSrcId);
        dest.writeInt(mPlatform);
        dest.writeInt(mVersion);
        dest.writeInt(mSequence);
        dest.writeInt(mPeerUid);
        dest.writeLong(mBeginTs);
        dest.writeLong(mReqTs);
        dest.writeLong(mResTs);
    }

    /**
     * Overwrites all nine fields. On a parcel that holds some other type it yields wrong values,
     * because nothing in the stream names the class.
     */
    public void readFromParcel(Parcel source) {
        mSid = source.readInt();
        mSSrcId = source.readInt();
        mPlatform = source.readInt();
        mVersion = source.readInt();
        mSequence = source.readInt();
        mPeerUid = source.readInt();
        mBeginTs = source.readLong();
        mReqTs = source.readLong();
        mResTs = source.readLong();
    }
}
