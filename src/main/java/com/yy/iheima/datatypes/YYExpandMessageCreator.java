/*
 * Parcelable.Creator for YYExpandMessage: the untyped interface methods forward to typed helpers
 * that build an instance through its Parcel constructor or allocate a null-filled array of the
 * requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessage fromParcel(Parcel parcel) {
        return new YYExpandMessage(parcel);
    }

    public YYExpandMessage[] allocateArray(int i) {
        return new YYExpandMessage[i];
    }
}
