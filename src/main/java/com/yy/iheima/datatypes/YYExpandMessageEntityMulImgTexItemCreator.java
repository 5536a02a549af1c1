/*
 * Parcelable.Creator for the nested YYExpandMessageEntityMulImgTex.EntityItem type;
 * createFromParcel goes through fromParcel to the item's Parcel constructor, and newArray goes
 * through allocateArray to a null-filled item array of the requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntityMulImgTexItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntityMulImgTex.EntityItem fromParcel(Parcel parcel) {
        return new YYExpandMessageEntityMulImgTex.EntityItem(parcel);
    }

    public YYExpandMessageEntityMulImgTex.EntityItem[] allocateArray(int i) {
        return new YYExpandMessageEntityMulImgTex.EntityItem[i];
    }
}
