/*
 * Acts as the CREATOR for InviteGroupInfo, forwarding createFromParcel to the Parcel constructor
 * and newArray to a typed array allocation with null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteGroupInfoCreator implements Parcelable.Creator {
    InviteGroupInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public InviteGroupInfo parseFromParcel(Parcel source) {
        return new InviteGroupInfo(source);
    }

    public InviteGroupInfo[] allocateArray(int size) {
        return new InviteGroupInfo[size];
    }
}
