/*
 * Parcelable.Creator for YYExpandMessageEntitySigImgTex; createFromParcel and newArray delegate to
 * fromParcel, which builds the entity through its Parcel constructor, and allocateArray, which
 * returns an array of nulls of the requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntitySigImgTexCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntitySigImgTex fromParcel(Parcel parcel) {
        return new YYExpandMessageEntitySigImgTex(parcel);
    }

    public YYExpandMessageEntitySigImgTex[] allocateArray(int i) {
        return new YYExpandMessageEntitySigImgTex[i];
    }
}
