/*
 * Bundles a group id and name, sid, timestamp, flag, count, a result code, groupNo, seqId, msgId
 * and three pairs of uid and name lists (members, admins, guests), and moves them across a Parcel.
 * writeToParcel and readFromParcel walk the fields in one fixed order that differs from
 * declaration order, so the two must be edited together. CreateGroupResInfoCreator rebuilds an
 * instance through the package-private constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupResInfo implements Parcelable {
    public static final Parcelable.Creator<CreateGroupResInfo> CREATOR = new CreateGroupResInfoCreator();
    public int groupNo;
    public int seqId;
    public long msgId;
    public List<String> adminNames = new ArrayList();
    public List<Integer> adminUids = new ArrayList();
    public int count;
    public int flag;
    public long groupId;
    public String groupName;
    public List<String> guestNames = new ArrayList();
    public List<Integer> guestUids = new ArrayList();
    public List<String> memberNames = new ArrayList();
    public List<Integer> memberUids = new ArrayList();
    public int resultCode;
    public int sid;
    public int timestamp;

    public CreateGroupResInfo() {
    }

    CreateGroupResInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // groupNo, seqId and msgId go last, after resultCode, although they are declared first;
        // the reader depends on this wire order, not declaration order.
        dest.writeLong(this.groupId);
        dest.writeInt(this.sid);
        dest.writeInt(this.timestamp);
        dest.writeInt(this.flag);
        dest.writeInt(this.count);
        dest.writeString(this.groupName);
        dest.writeList(this.memberUids);
        dest.writeList(this.memberNames);
        dest.writeList(this.adminUids);
        dest.writeList(this.adminNames);
        dest.writeList(this.guestUids);
        dest.writeList(this.guestNames);
        dest.writeInt(this.resultCode);
        dest.writeInt(this.groupNo);
        dest.writeInt(this.seqId);
        dest.writeLong(this.msgId);
    }

    public void readFromParcel(Parcel src) {
        this.groupId = src.readLong();
        this.sid = src.readInt();
        this.timestamp = src.readInt();
        this.flag = src.readInt();
        this.count = src.readInt();
        this.groupName = src.readString();
        // readList appends to the list it is given, so each field gets a fresh list first,
        // dropping entries from the initialiser or an earlier read.
        this.memberUids = new ArrayList();
        // A null class loader is enough because the elements are boxed Integer or String values,
        // which Parcel decodes from its own type tags.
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
        this.resultCode = src.readInt();
        this.groupNo = src.readInt();
        this.seqId = src.readInt();
        this.msgId = src.readLong();
    }
}
