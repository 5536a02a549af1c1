/*
 * Serves as the Parcelable.Creator for NotifyKickedInfo: createFromParcel builds an instance from
 * a constructor taking a Parcel, and newArray returns a typed array of null slots.
 */
package com.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

final class NotifyKickedInfoCreator implements Parcelable.Creator {
    NotifyKickedInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }

    public NotifyKickedInfo parseFromParcel(Parcel source) {
        return new NotifyKickedInfo(source);
    }

    public NotifyKickedInfo[] allocateArray(int size) {
        return new NotifyKickedInfo[size];
    }
}
