/*
 * Acts as the CREATOR for BindGroupResInfo: createFromParcel forwards to a typed helper that calls
 * the package-private Parcel constructor, and newArray allocates a sized array of null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class BindGroupResInfoCreator implements Parcelable.Creator {
    BindGroupResInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public BindGroupResInfo parseFromParcel(Parcel source) {
        return new BindGroupResInfo(source);
    }

    public BindGroupResInfo[] allocateArray(int size) {
        return new BindGroupResInfo[size];
    }
}
