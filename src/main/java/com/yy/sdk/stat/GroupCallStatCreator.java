/*
 * Parcelable.Creator that rebuilds a GroupCallStat from a Parcel through its Parcel constructor
 * and makes typed GroupCallStat arrays; the untyped methods delegate to the typed ones.
 */
package com.yy.sdk.stat;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCallStatCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createGroupCallStat(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newGroupCallStatArray(size);
    }

    public GroupCallStat createGroupCallStat(Parcel source) {
        return new GroupCallStat(source);
    }

    public GroupCallStat[] newGroupCallStatArray(int size) {
        return new GroupCallStat[size];
    }
}
