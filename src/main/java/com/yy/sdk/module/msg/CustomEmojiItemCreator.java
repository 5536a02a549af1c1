/*
 * Parcelable creator that rebuilds CustomEmojiItem objects from a Parcel; newArray returns a plain
 * Object array.
 */
package com.yy.sdk.module.msg;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomEmojiItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new CustomEmojiManager.CustomEmojiItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
