/*
 * Carries a uid, a group id, sid, timestamp and two long time values across a Parcel;
 * LeaveGroupInfoCreator rebuilds instances through the package-private constructor, which calls
 * readFromParcel.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveGroupInfo implements Parcelable {
    public static final Parcelable.Creator<LeaveGroupInfo> CREATOR = new LeaveGroupInfoCreator();
    public int uid;
    public long gid;
    public long pretime;
    public int sid;
    public long sendtime;
    public int timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is long, int, int, long, long, int; readFromParcel must match it exactly.
        dest.writeLong(this.gid);
        dest.writeInt(this.sid);
        dest.writeInt(this.timestamp);
        dest.writeLong(this.pretime);
        dest.writeLong(this.sendtime);
        // uid is written last even though it is declared first, and readFromParcel takes it last
        // as well.
        dest.writeInt(this.uid);
    }

    public void readFromParcel(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.timestamp = src.readInt();
        this.pretime = src.readLong();
        this.sendtime = src.readLong();
        this.uid = src.readInt();
    }

    public LeaveGroupInfo() {
    }

    LeaveGroupInfo(Parcel src) {
        readFromParcel(src);
    }
}
