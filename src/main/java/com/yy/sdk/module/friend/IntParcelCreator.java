/*
 * Parcelable creator that rebuilds an IntParcel from a Parcel through its Parcel constructor. The
 * untyped createFromParcel and newArray only delegate to the typed create and createArray.
 */
package com.yy.sdk.module.friend;

import android.os.Parcel;
import android.os.Parcelable;

final class IntParcelCreator implements Parcelable.Creator {
    IntParcelCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return create(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public IntParcel[] createArray(int size) {
        return null;
    }

    public IntParcel create(Parcel in) {
        return new IntParcel(in);
    }
}
