/*
 * Serves as the Parcelable.Creator for GroupStateInfo, sending createFromParcel to a constructor
 * that takes a Parcel and newArray to a typed array of null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupStateInfoCreator implements Parcelable.Creator {
    GroupStateInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public GroupStateInfo parseFromParcel(Parcel source) {
        return new GroupStateInfo(source);
    }

    public GroupStateInfo[] allocateArray(int size) {
        return new GroupStateInfo[size];
    }
}
