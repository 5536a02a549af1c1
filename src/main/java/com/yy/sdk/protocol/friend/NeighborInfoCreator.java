/*
 * Rebuilds NeighborInfo objects from a Parcel for NeighborInfo.CREATOR. The Parcelable.Creator
 * methods hand off to public helpers that do the actual work.
 */
package com.yy.sdk.protocol.friend;

import android.os.Parcel;
import android.os.Parcelable;

final class NeighborInfoCreator implements Parcelable.Creator<NeighborInfo> {
    @Override
    public NeighborInfo createFromParcel(Parcel parcel) {
        return createInfo(parcel);
    }

    @Override
    public NeighborInfo[] newArray(int size) {
        return createInfoArray(size);
    }

    public NeighborInfo createInfo(Parcel source) {
        // Delegates to the package-private constructor, which reads the fields back through
        // readFromParcel.
        return new NeighborInfo(source);
    }

    public NeighborInfo[] createInfoArray(int size) {
        return new NeighborInfo[size];
    }
}
