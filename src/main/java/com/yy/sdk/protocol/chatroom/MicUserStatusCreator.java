/*
 * Parcelable creator that rebuilds MicUserStatus objects by passing the whole Parcel to
 * MicUserStatus's Parcel constructor.
 */
package com.yy.sdk.protocol.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

final class MicUserStatusCreator implements Parcelable.Creator<MicUserStatus> {
    MicUserStatusCreator() {
    }

    @Override
    public MicUserStatus createFromParcel(Parcel source) {
        return new MicUserStatus(source);
    }

    @Override
    public MicUserStatus[] newArray(int size) {
        // Allocates an array of nulls, as the Parcelable.Creator contract expects.
        return new MicUserStatus[size];
    }
}
