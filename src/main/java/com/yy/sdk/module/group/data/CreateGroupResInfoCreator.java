/*
 * Serves as the CREATOR for CreateGroupResInfo, forwarding createFromParcel to the package-private
 * Parcel constructor and newArray to a typed array whose slots start null.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class CreateGroupResInfoCreator implements Parcelable.Creator {
    CreateGroupResInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public CreateGroupResInfo parseFromParcel(Parcel source) {
        return new CreateGroupResInfo(source);
    }

    public CreateGroupResInfo[] allocateArray(int size) {
        return new CreateGroupResInfo[size];
    }
}
