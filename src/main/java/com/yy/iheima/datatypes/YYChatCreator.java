/*
 * Parcelable.Creator for YYChat; createFromParcel and newArray delegate to fromParcel, which calls
 * the YYChat Parcel constructor, and allocateArray, which returns a null-filled array of that
 * length.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYChatCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYChat[] allocateArray(int i) {
        return new YYChat[i];
    }

    public YYChat fromParcel(Parcel parcel) {
        return new YYChat(parcel);
    }
}
