/*
 * Carries one group record across process boundaries as a Parcelable. The Parcel constructor and
 * writeToParcel read and write the six fields in the same fixed order, and CREATOR builds
 * instances from that stream.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the user's group list: its id (sid and timestamp packed in gid), type, name and
 * member uids.
 */
public class UserGroupInfo implements Parcelable {
    public static final Parcelable.Creator<UserGroupInfo> CREATOR = new UserGroupInfoCreator();
    public long gid;
    public int sid;
    public int timestamp;
    public int type;
    public String name = "";
    public List<Integer> members = new ArrayList<Integer>();

    public UserGroupInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing either side
     * alone shifts every later field; the member list is rebuilt as a fresh list and filled from
     * the parcel.
     */
    UserGroupInfo(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.timestamp = src.readInt();
        this.type = src.readInt();
        this.name = src.readString();
        this.members = new ArrayList<Integer>();
        src.readList(this.members, null);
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
        dest.writeString(this.name);
        dest.writeList(this.members);
    }
}
