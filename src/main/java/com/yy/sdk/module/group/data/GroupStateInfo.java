/*
 * Carries one group's gid, sid and state across an Android Parcel as one long then two ints, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The call state of one group as the server reports it: 1 while a group call runs, 2 when it has
 * ended.
 */
public class GroupStateInfo implements Parcelable {
    public static final Parcelable.Creator<GroupStateInfo> CREATOR = new GroupStateInfoCreator();
    public long gid;
    public int sid;
    public int state;

    public GroupStateInfo() {
    }

    /**
     * Reads gid, sid and state in writeToParcel's order; any mismatch would misread every field
     * after it.
     */
    GroupStateInfo(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.state = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gid);
        dest.writeInt(this.sid);
        dest.writeInt(this.state);
    }
}
