/*
 * Carries a group id, sid, timestamp and member uid and name lists across a Parcel, with
 * writeToParcel and readFromParcel using the same order.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InviteMediaGroupInfo implements Parcelable {
    public static final Parcelable.Creator<InviteMediaGroupInfo> CREATOR = new InviteMediaGroupInfoCreator();
    public long gid;
    public int mediaType;
    public List<String> memberNames = new ArrayList();
    public List<Integer> memberUids = new ArrayList();
    public int sid;
    public int timestamp;

    public InviteMediaGroupInfo() {
    }

    InviteMediaGroupInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order long, int, int, list, list must match readFromParcel exactly; a new field has
        // to be appended at the same point in both.
        dest.writeLong(this.gid);
        dest.writeInt(this.sid);
        dest.writeInt(this.timestamp);
        dest.writeList(this.memberUids);
        dest.writeList(this.memberNames);
    }

    public void readFromParcel(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.timestamp = src.readInt();
        // readList appends, so fresh lists are created first to keep stale entries from an earlier
        // read out of the result.
        this.memberUids = new ArrayList();
        src.readList(this.memberUids, null);
        this.memberNames = new ArrayList();
        src.readList(this.memberNames, null);
    }
}
