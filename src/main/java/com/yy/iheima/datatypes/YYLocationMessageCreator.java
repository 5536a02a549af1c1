/*
 * Parcelable.Creator for YYLocationMessage; createFromParcel and newArray forward to fromParcel,
 * which calls the YYLocationMessage Parcel constructor, and allocateArray, which returns a
 * null-filled array of the given length.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYLocationMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYLocationMessage fromParcel(Parcel parcel) {
        return new YYLocationMessage(parcel);
    }

    public YYLocationMessage[] allocateArray(int i) {
        return new YYLocationMessage[i];
    }
}
