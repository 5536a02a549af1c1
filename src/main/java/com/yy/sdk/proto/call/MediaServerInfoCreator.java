/*
 * Parcelable.Creator for PYYMediaServerInfo: createFromParcel builds one through its Parcel
 * constructor, and newArray allocates an empty array of the requested length.
 */
package com.yy.sdk.proto.call;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaServerInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public PYYMediaServerInfo readFromParcel(Parcel in) {
        return new PYYMediaServerInfo(in);
    }

    public PYYMediaServerInfo[] createArray(int size) {
        return new PYYMediaServerInfo[size];
    }
}
