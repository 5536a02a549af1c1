/*
 * Parcelable.Creator behind CallStat.CREATOR. The untyped createFromParcel and newArray forward to
 * typed helpers that call CallStat's Parcel constructor or allocate an array whose slots start as
 * null.
 */
package com.yy.sdk.stat;

import android.os.Parcel;
import android.os.Parcelable;

final class CallStatCreator implements Parcelable.Creator {
    CallStatCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel src) {
        return createCallStat(src);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return newCallStatArray(size);
    }

    public CallStat createCallStat(Parcel src) {
        return new CallStat(src);
    }

    public CallStat[] newCallStatArray(int size) {
        return new CallStat[size];
    }
}
