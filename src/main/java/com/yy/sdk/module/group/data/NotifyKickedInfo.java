/*
 * Moves a kick notice through an Android Parcel as the long gid, three ints (sid, uid, operator),
 * then the longs seq and time, so the reader and writer must keep this exact sequence.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member (uid) was removed from group gid by operator; seq is the notice's message id and time
 * when it was sent (ms).
 */
public class NotifyKickedInfo implements Parcelable {
    public static final Parcelable.Creator<NotifyKickedInfo> CREATOR = new NotifyKickedInfoCreator();
    public long gid;
    public int sid;
    public int uid;
    public int operator;
    public long seq;
    public long time;

    public NotifyKickedInfo() {
    }

    /**
     * Reads back in writeToParcel's order; because seq and time are longs, moving them among the
     * ints would misalign every later read.
     */
    NotifyKickedInfo(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.uid = src.readInt();
        this.operator = src.readInt();
        this.seq = src.readLong();
        this.time = src.readLong();
    }

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gid);
        dest.writeInt(this.sid);
        dest.writeInt(this.uid);
        dest.writeInt(this.operator);
        dest.writeLong(this.seq);
        dest.writeLong(this.time);
    }
}
