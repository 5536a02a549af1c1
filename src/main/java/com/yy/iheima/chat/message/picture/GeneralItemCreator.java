/*
 * Rebuilds PictureViewerActivityV2.GeneralItem objects from a Parcel. The untyped
 * Parcelable.Creator overrides delegate to readItem, which calls the item's Parcel constructor,
 * and to newItemArray, which allocates an empty array of the requested size.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Parcel;
import android.os.Parcelable;

final class GeneralItemCreator implements Parcelable.Creator {

    public PictureViewerActivityV2.GeneralItem readItem(Parcel parcel) {
        return new PictureViewerActivityV2.GeneralItem(parcel);
    }

    public PictureViewerActivityV2.GeneralItem[] newItemArray(int size) {
        return new PictureViewerActivityV2.GeneralItem[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newItemArray(size);
    }
}
