/*
 * Holds a kick reply's gid, sid, timestamp and type so it can pass through an Android Parcel,
 * flattened as one long followed by three ints.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group of a kick request that got its answer (or timed out).
 */
public class KickUserResInfo implements Parcelable {
    public static final Parcelable.Creator<KickUserResInfo> CREATOR = new KickUserResInfoCreator();
    public long gid;
    public int sid;
    public int timestamp;
    public int type;

    public KickUserResInfo() {
    }

    /**
     * Field order here mirrors writeToParcel; swapping timestamp and type on one side only would
     * silently exchange their values.
     */
    KickUserResInfo(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.timestamp = src.readInt();
        this.type = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gid);
        dest.writeInt(this.sid);
        dest.writeInt(this.timestamp);
        dest.writeInt(this.type);
    }
}
