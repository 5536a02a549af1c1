/*
 * Parcelable.Creator for YYExpandMessageEntityMulImgTex: createFromParcel and newArray forward to
 * typed helpers, one building an instance with its Parcel constructor and the other allocating a
 * null-filled array of the given size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntityMulImgTexCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntityMulImgTex fromParcel(Parcel parcel) {
        return new YYExpandMessageEntityMulImgTex(parcel);
    }

    public YYExpandMessageEntityMulImgTex[] allocateArray(int i) {
        return new YYExpandMessageEntityMulImgTex[i];
    }
}
