/*
 * Wraps one int for a Parcel. writeToParcel writes it as a single int, and the Parcel constructor
 * reads that same int back.
 */
package com.yy.sdk.module.friend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One int carried through a Parcel; IntParcelCreator reads it back.
 */
public class IntParcel implements Parcelable {
    public static final Parcelable.Creator CREATOR = new IntParcelCreator();

    public int value;

    IntParcel(Parcel in) {
        value = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(value);
    }
}
