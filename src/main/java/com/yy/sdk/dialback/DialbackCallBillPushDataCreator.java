/*
 * Parcelable.Creator that rebuilds DialbackCallBillPushData objects from a Parcel through their
 * Parcel constructor. The raw-typed interface methods delegate to the typed helpers below.
 */
package com.yy.sdk.dialback;

import android.os.Parcel;
import android.os.Parcelable;

final class DialbackCallBillPushDataCreator implements Parcelable.Creator {
    DialbackCallBillPushDataCreator() {
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return fromParcel(p);
    }

    @Override
    public Object[] newArray(int len) {
        // The array comes back with len null slots; Parcel fills them in afterwards.
        return createArray(len);
    }

    public DialbackCallBillPushData fromParcel(Parcel p) {
        return new DialbackCallBillPushData(p);
    }

    public DialbackCallBillPushData[] createArray(int len) {
        return new DialbackCallBillPushData[len];
    }
}
