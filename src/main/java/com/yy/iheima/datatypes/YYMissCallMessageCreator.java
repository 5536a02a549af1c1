/*
 * Parcelable.Creator for YYMissCallMessage: the untyped createFromParcel and newArray forward to
 * typed helpers that call the YYMissCallMessage Parcel constructor or allocate a null-filled array
 * of the given length.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYMissCallMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYMissCallMessage fromParcel(Parcel parcel) {
        return new YYMissCallMessage(parcel);
    }

    public YYMissCallMessage[] allocateArray(int i) {
        return new YYMissCallMessage[i];
    }
}
