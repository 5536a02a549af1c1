/*
 * Works as the CREATOR for InviteMediaGroupInfo, building instances through the Parcel constructor
 * and answering newArray with a typed array whose slots start null.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteMediaGroupInfoCreator implements Parcelable.Creator {
    InviteMediaGroupInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public InviteMediaGroupInfo parseFromParcel(Parcel source) {
        return new InviteMediaGroupInfo(source);
    }

    public InviteMediaGroupInfo[] allocateArray(int size) {
        return new InviteMediaGroupInfo[size];
    }
}
