/*
 * Carries a group id, sid, timestamp, result code, uid and name lists for members, admins and
 * guests, and a message id across a Parcel. writeToParcel and readFromParcel share one field order
 * ending with msgId, and InviteGroupResInfoCreator rebuilds instances through the package-private
 * constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupResInfo implements Parcelable {
    public static final Parcelable.Creator<InviteGroupResInfo> CREATOR = new InviteGroupResInfoCreator();
    public long msgId;
    public List<String> adminNames = new ArrayList();
    public List<Integer> adminUids = new ArrayList();
    public List<String> guestNames = new ArrayList();
    public List<Integer> guestUids = new ArrayList();
    public List<String> memberNames = new ArrayList();
    public List<Integer> memberUids = new ArrayList();
    public long gid;
    public int resultCode;
    public int sid;
    public int timestamp;

    public InviteGroupResInfo() {
    }

    InviteGroupResInfo(Parcel src) {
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
        dest.writeInt(this.timestamp);
        // resultCode sits before the lists here, whereas CreateGroupResInfo writes it after them,
        // so the two layouts cannot be read with each other's code.
        dest.writeInt(this.resultCode);
        dest.writeList(this.memberUids);
        dest.writeList(this.memberNames);
        dest.writeList(this.adminUids);
        dest.writeList(this.adminNames);
        dest.writeList(this.guestUids);
        dest.writeList(this.guestNames);
        dest.writeLong(this.msgId);
    }

    public void readFromParcel(Parcel src) {
        this.gid = src.readLong();
        this.sid = src.readInt();
        this.timestamp = src.readInt();
        this.resultCode = src.readInt();
        // Each list is replaced before readList because readList adds to the list it receives
        // rather than clearing it; a null loader works since the elements are boxed Integer or
        // String.
        this.memberUids = new ArrayList();
        src.readList(this.memberUids, null);
        this.memberNames = new ArrayList();
        src.readList(this.memberNames, null);
        this.adminUids = new ArrayList();
        src.readList(this.adminUids, null);
        this.adminNames = new ArrayList();
        src.readList(this.adminNames, null);
        this.guestUids = new ArrayList();
        src.readList(this.guestUids, null);
        this.guestNames = new ArrayList();
        src.readList(this.guestNames, null);
        this.msgId = src.readLong();
    }
}
