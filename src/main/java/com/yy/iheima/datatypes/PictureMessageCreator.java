/*
 * Parcelable creator that rebuilds a YYPictureMessage through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class PictureMessageCreator implements Parcelable.Creator<YYPictureMessage> {
    PictureMessageCreator() {
    }

    @Override
    public YYPictureMessage createFromParcel(Parcel source) {
        return new YYPictureMessage(source);
    }

    @Override
    public YYPictureMessage[] newArray(int size) {
        return new YYPictureMessage[size];
    }
}
