/*
 * Parcelable.Creator for the nested YYExpandMessageEntityAlbum.EntityItem type: createFromParcel
 * and newArray forward to typed helpers that call the item's Parcel constructor or allocate a
 * null-filled item array of the given size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntityAlbumItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntityAlbum.EntityItem fromParcel(Parcel parcel) {
        return new YYExpandMessageEntityAlbum.EntityItem(parcel);
    }

    public YYExpandMessageEntityAlbum.EntityItem[] allocateArray(int i) {
        return new YYExpandMessageEntityAlbum.EntityItem[i];
    }
}
