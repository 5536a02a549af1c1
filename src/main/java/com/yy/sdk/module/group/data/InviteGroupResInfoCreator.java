/*
 * Serves as the CREATOR for InviteGroupResInfo: createFromParcel calls the package-private Parcel
 * constructor and newArray returns a typed array of the given size with null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteGroupResInfoCreator implements Parcelable.Creator {
    InviteGroupResInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public InviteGroupResInfo parseFromParcel(Parcel source) {
        return new InviteGroupResInfo(source);
    }

    public InviteGroupResInfo[] allocateArray(int size) {
        return new InviteGroupResInfo[size];
    }
}
