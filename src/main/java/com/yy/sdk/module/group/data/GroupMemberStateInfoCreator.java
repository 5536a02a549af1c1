/*
 * Works as the CREATOR for GroupMemberStateInfo: createFromParcel builds an instance through its
 * Parcel constructor, and newArray returns a typed array whose slots are null.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupMemberStateInfoCreator implements Parcelable.Creator {
    GroupMemberStateInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public GroupMemberStateInfo parseFromParcel(Parcel source) {
        return new GroupMemberStateInfo(source);
    }

    public GroupMemberStateInfo[] allocateArray(int size) {
        return new GroupMemberStateInfo[size];
    }
}
