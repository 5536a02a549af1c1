/*
 * Carries a group id, a status code and an optional uid array across a Parcel, with writeToParcel
 * and readFromParcel using the same order; BindGroupResInfoCreator rebuilds instances through the
 * Parcel constructor.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BindGroupResInfo implements Parcelable {
    public static final Parcelable.Creator<BindGroupResInfo> CREATOR = new BindGroupResInfoCreator();
    public long groupId;
    public int status;
    public int[] uids;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeInt(this.status);
        dest.writeIntArray(this.uids);
    }

    public void readFromParcel(Parcel src) {
        this.groupId = src.readLong();
        this.status = src.readInt();
        // createIntArray returns null when writeIntArray was given null, so uids can come back
        // null rather than empty.
        this.uids = src.createIntArray();
    }

    public BindGroupResInfo() {
    }

    BindGroupResInfo(Parcel src) {
        readFromParcel(src);
    }
}
