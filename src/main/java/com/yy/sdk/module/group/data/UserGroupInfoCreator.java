/*
 * Works as the Parcelable.Creator for UserGroupInfo, sending createFromParcel to a constructor
 * that takes a Parcel and newArray to a typed array of null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class UserGroupInfoCreator implements Parcelable.Creator {
    UserGroupInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public UserGroupInfo parseFromParcel(Parcel source) {
        return new UserGroupInfo(source);
    }

    public UserGroupInfo[] allocateArray(int size) {
        return new UserGroupInfo[size];
    }
}
