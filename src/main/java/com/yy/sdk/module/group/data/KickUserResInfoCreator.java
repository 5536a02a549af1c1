/*
 * Serves as the Parcelable.Creator for KickUserResInfo, forwarding createFromParcel to a
 * constructor that takes a Parcel and newArray to a typed array of null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class KickUserResInfoCreator implements Parcelable.Creator {
    KickUserResInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public KickUserResInfo parseFromParcel(Parcel source) {
        return new KickUserResInfo(source);
    }

    public KickUserResInfo[] allocateArray(int size) {
        return new KickUserResInfo[size];
    }
}
