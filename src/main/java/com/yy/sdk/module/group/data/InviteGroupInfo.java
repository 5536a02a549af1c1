/*
 * Carries a group invitation: group id and name, the inviting uid and name, sid, timestamp, two
 * long time values and parallel lists of friend uids and names, moved across a Parcel in one order
 * shared by writeToParcel and readFromParcel. toString builds a one-line log form, printing int
 * ids as unsigned and each friend uid beside the name at the same index.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupInfo implements Parcelable {
    public static final Parcelable.Creator<InviteGroupInfo> CREATOR = new InviteGroupInfoCreator();
    public long gid;
    public String groupName;
    public List<Integer> friendUids = new ArrayList();
    public List<String> friendNames = new ArrayList();
    public int invitor;
    public String invitorUserName;
    public long pretime;
    public int sid;
    public long sendtime;
    public int timestamp;

    public InviteGroupInfo() {
    }

    InviteGroupInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public String toString() {
        // sid and timestamp are masked to unsigned, so an int of -2 prints as 4294967294; invitor
        // further on is printed signed.
        String ret = "gid=" + this.gid + ", sid=" + (((long) this.sid) & 4294967295L) + ", timestamp=" + (((long) this.timestamp) & 4294967295L);
        ret = ret + ", pretime=" + this.pretime + ", sendtime=" + this.sendtime;
        ret = (ret + ", groupName=" + this.groupName + ", invitor=" + this.invitor + ", invitorUserName=" + this.invitorUserName) + ", friendSize=" + this.friendUids.size();
        // Each pass reads both lists at i, so friendNames must be at least as long as friendUids.
        for (int i = 0; i < this.friendUids.size(); i++) {
            ret = ret + ", friend[" + i + "]=[" + (((long) ((Integer) this.friendUids.get(i)).intValue()) & 4294967295L) + ", " + ((String) this.friendNames.get(i)) + "]";
        }
        return ret;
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
        dest.writeLong(this.pretime);
        dest.writeLong(this.sendtime);
        dest.writeInt(this.invitor);
        dest.writeString(this.invitorUserName);
        dest.writeList(this.friendUids);
        dest.writeList(this.friendNames);
        // groupName is written last, after the lists rather than beside gid, and readFromParcel
        // reads it at the same position.
        dest.writeString(this.groupName);
    }

    public void readFromParcel(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.timestamp = src.readInt();
        this.pretime = src.readLong();
        this.sendtime = src.readLong();
        this.invitor = src.readInt();
        this.invitorUserName = src.readString();
        this.friendUids = new ArrayList();
        src.readList(this.friendUids, null);
        this.friendNames = new ArrayList();
        src.readList(this.friendNames, null);
        this.groupName = src.readString();
    }
}
