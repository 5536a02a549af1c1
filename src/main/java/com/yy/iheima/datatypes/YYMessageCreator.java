/*
 * Parcelable.Creator for YYMessage; createFromParcel and newArray delegate to fromParcel, which
 * calls the YYMessage Parcel constructor, and allocateArray, which returns an array of nulls of
 * that size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYMessage fromParcel(Parcel parcel) {
        return new YYMessage(parcel);
    }

    public YYMessage[] allocateArray(int i) {
        return new YYMessage[i];
    }
}
