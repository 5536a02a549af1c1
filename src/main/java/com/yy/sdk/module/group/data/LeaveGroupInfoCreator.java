/*
 * Acts as the CREATOR for LeaveGroupInfo, forwarding createFromParcel to the Parcel constructor
 * and newArray to a typed array allocation with null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LeaveGroupInfoCreator implements Parcelable.Creator {
    LeaveGroupInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public LeaveGroupInfo parseFromParcel(Parcel source) {
        return new LeaveGroupInfo(source);
    }

    public LeaveGroupInfo[] allocateArray(int size) {
        return new LeaveGroupInfo[size];
    }
}
