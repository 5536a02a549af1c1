/*
 * Carries a group id, sid, flag, a list of member uids with a Short state for each index, and a
 * remark across a Parcel, and prints the uid and state pairs for logs. writeToParcel and
 * readFromParcel share one field order, and toString matches uids to states by position.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberStateInfo implements Parcelable {
    public static final Parcelable.Creator<GroupMemberStateInfo> CREATOR = new GroupMemberStateInfoCreator();
    public long gid;
    public int flag;
    public List<Short> states = new ArrayList();
    public int sid;
    public List<Integer> uids = new ArrayList();
    /**
     * remark starts as an empty string, but readFromParcel replaces it with whatever was written,
     * which can be null.
     */
    public String remark = "";

    public GroupMemberStateInfo() {
    }

    GroupMemberStateInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gid);
        dest.writeInt(this.sid);
        dest.writeInt(this.flag);
        dest.writeList(this.uids);
        dest.writeList(this.states);
        dest.writeString(this.remark);
    }

    public void readFromParcel(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.flag = src.readInt();
        this.uids = new ArrayList();
        src.readList(this.uids, null);
        this.states = new ArrayList();
        src.readList(this.states, null);
        this.remark = src.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("gid(" + this.gid + ") flag(" + this.flag + ")");
        for (int i = 0; i < this.uids.size(); i++) {
            // The mask prints each uid as an unsigned 32-bit value, so an int of -1 shows as
            // 4294967295; states must hold at least as many entries as uids or get(i) throws.
            sb.append("(" + (((long) ((Integer) this.uids.get(i)).intValue()) & 4294967295L) + " : " + String.valueOf(this.states.get(i)) + ")");
        }
        return sb.toString();
    }
}
