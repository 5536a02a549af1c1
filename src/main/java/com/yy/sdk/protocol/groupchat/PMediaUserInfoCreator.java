package com.yy.sdk.protocol.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads three ints, narrowing type and state to short; the writer must emit the three in this
 * order: type, state, userId.
 */
final class PMediaUserInfoCreator implements Parcelable.Creator {
    PMediaUserInfoCreator() {
    }

    public PMediaUserInfo readInfo(Parcel dest) {
        PMediaUserInfo p = new PMediaUserInfo();
        // Narrowing keeps only the low 16 bits; 65536 would become 0.
        p.mediaType = (short) dest.readInt();
        p.mediaState = (short) dest.readInt();
        p.userId = dest.readInt();
        return p;
    }

    public PMediaUserInfo[] newInfoArray(int size) {
        return new PMediaUserInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newInfoArray(size);
    }
}
