/*
 * Parcelable creator that rebuilds a YYVideoMessage through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoMessageCreator implements Parcelable.Creator<YYVideoMessage> {
    VideoMessageCreator() {
    }

    @Override
    public YYVideoMessage createFromParcel(Parcel source) {
        return new YYVideoMessage(source);
    }

    @Override
    public YYVideoMessage[] newArray(int size) {
        return new YYVideoMessage[size];
    }
}
