/*
 * Parcelable.Creator for YYMediaMessage: the untyped createFromParcel and newArray forward to
 * typed helpers that call the YYMediaMessage Parcel constructor or allocate a null-filled array of
 * the requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYMediaMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYMediaMessage fromParcel(Parcel parcel) {
        return new YYMediaMessage(parcel);
    }

    public YYMediaMessage[] allocateArray(int i) {
        return new YYMediaMessage[i];
    }
}
