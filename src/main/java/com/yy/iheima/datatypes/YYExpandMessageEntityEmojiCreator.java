/*
 * Parcelable.Creator for YYExpandMessageEntityEmoji; the untyped createFromParcel and newArray
 * forward to fromParcel, which calls the Parcel constructor, and allocateArray, which returns a
 * null-filled array of the requested length.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYExpandMessageEntityEmojiCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYExpandMessageEntityEmoji fromParcel(Parcel parcel) {
        return new YYExpandMessageEntityEmoji(parcel);
    }

    public YYExpandMessageEntityEmoji[] allocateArray(int i) {
        return new YYExpandMessageEntityEmoji[i];
    }
}
