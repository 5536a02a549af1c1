/*
 * Parcelable creator that rebuilds a YYUnionMessage through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class UnionMessageCreator implements Parcelable.Creator<YYUnionMessage> {
    UnionMessageCreator() {
    }

    @Override
    public YYUnionMessage createFromParcel(Parcel source) {
        return new YYUnionMessage(source);
    }

    @Override
    public YYUnionMessage[] newArray(int size) {
        return new YYUnionMessage[size];
    }
}
