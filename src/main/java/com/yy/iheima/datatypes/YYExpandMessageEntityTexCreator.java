/*
 * Parcelable.Creator for YYExpandMessageEntityTex: the untyped interface methods forward to typed
 * helpers, which either build an instance from the Parcel constructor or allocate a null-filled
 * array of the given size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntityTexCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntityTex fromParcel(Parcel parcel) {
        return new YYExpandMessageEntityTex(parcel);
    }

    public YYExpandMessageEntityTex[] allocateArray(int i) {
        return new YYExpandMessageEntityTex[i];
    }
}
