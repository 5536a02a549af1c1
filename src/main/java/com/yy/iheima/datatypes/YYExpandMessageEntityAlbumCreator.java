/*
 * Parcelable.Creator for YYExpandMessageEntityAlbum; createFromParcel hands the Parcel to
 * fromParcel, which calls the album's Parcel constructor, and newArray hands the size to
 * allocateArray, which returns an array of nulls.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntityAlbumCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntityAlbum fromParcel(Parcel parcel) {
        return new YYExpandMessageEntityAlbum(parcel);
    }

    public YYExpandMessageEntityAlbum[] allocateArray(int i) {
        return new YYExpandMessageEntityAlbum[i];
    }
}
