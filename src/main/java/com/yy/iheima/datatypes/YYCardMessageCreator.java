/*
 * Parcelable.Creator for YYCardMessage: the untyped createFromParcel and newArray forward to typed
 * helpers, which call the YYCardMessage Parcel constructor or allocate a null-filled array of the
 * given size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYCardMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYCardMessage fromParcel(Parcel parcel) {
        return new YYCardMessage(parcel);
    }

    public YYCardMessage[] allocateArray(int i) {
        return new YYCardMessage[i];
    }
}
