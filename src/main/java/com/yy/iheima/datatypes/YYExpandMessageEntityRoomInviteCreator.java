/*
 * Parcelable.Creator for YYExpandMessageEntityRoomInvite: the untyped createFromParcel and
 * newArray forward to typed helpers that call the Parcel constructor or allocate a null-filled
 * array of the given length, respectively.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntityRoomInviteCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntityRoomInvite fromParcel(Parcel parcel) {
        return new YYExpandMessageEntityRoomInvite(parcel);
    }

    public YYExpandMessageEntityRoomInvite[] allocateArray(int i) {
        return new YYExpandMessageEntityRoomInvite[i];
    }
}
