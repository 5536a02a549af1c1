/*
 * Parcelable.Creator for YYNoticeMessage; createFromParcel and newArray forward to fromParcel,
 * which calls the YYNoticeMessage Parcel constructor, and allocateArray, which returns a
 * null-filled array of the given size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class YYNoticeMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return allocateArray(i);
    }

    public YYNoticeMessage fromParcel(Parcel parcel) {
        return new YYNoticeMessage(parcel);
    }

    public YYNoticeMessage[] allocateArray(int i) {
        return new YYNoticeMessage[i];
    }
}
