/*
 * Moves a peer's key/value exchange through a Parcel as two ints followed by the map. writeMap
 * stores the map as an entry count, then each Integer key and String value as a tagged value.
 */
package com.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key and value info sent by the peer during call mSSrcId: entry 0 is the action, entry 1
 * its value.
 */
public class CallExChangeInfo implements Parcelable {
    public static final Parcelable.Creator<CallExChangeInfo> CREATOR = new Parcelable.Creator<CallExChangeInfo>() {
        @Override
        public CallExChangeInfo createFromParcel(Parcel source) {
            CallExChangeInfo info = new CallExChangeInfo();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public CallExChangeInfo[] newArray(int size) {
            return new CallExChangeInfo[size];
        }
    };

    public int mSid;
    public int mSSrcId;
    /**
     * Starts empty, so a new instance writes a zero-entry map without the caller having to create
     * one.
     */
    public Map<Integer, String> mExchangeInfo = new HashMap<Integer, String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSid);
        dest.writeInt(mSSrcId);
        dest.writeMap(mExchangeInfo);
    }

    public void readFromParcel(Parcel source) {
        mSid = source.readInt();
        mSSrcId = source.readInt();
        // Creates a new map on every read, so refilling an instance drops entries from an earlier
        // read. readMap only adds entries and would otherwise merge with them.
        mExchangeInfo = new HashMap<Integer, String>();
        source.readMap(mExchangeInfo, getClass().getClassLoader());
    }
}
