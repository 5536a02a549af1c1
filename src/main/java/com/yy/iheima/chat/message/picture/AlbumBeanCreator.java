/*
 * Rebuilds AlbumBean objects from a Parcel for Android's Parcelable machinery. The untyped
 * createFromParcel and newArray overrides delegate to the typed readAlbum and newAlbumArray
 * helpers.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumBeanCreator implements Parcelable.Creator {

    public AlbumBean readAlbum(Parcel parcel) {
        return new AlbumBean(parcel);
    }

    public AlbumBean[] newAlbumArray(int size) {
        return new AlbumBean[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readAlbum(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newAlbumArray(size);
    }
}
