/*
 * Implements the raw Parcelable.Creator for AppUserInfoMap. The interface methods newArray and
 * createFromParcel hand off to typed helpers that allocate an array or call the Parcel
 * constructor.
 */
package com.yy.sdk.protocol.userinfo;

import android.os.Parcel;

final class AppUserInfoMapCreator
        implements
            android.os.Parcelable.Creator {
    
    public AppUserInfoMap[] createArray(int size) {
        return new AppUserInfoMap[size];
    }
    
    public Object[] newArray(int i) {
        return createArray(i);
    }
    
    public AppUserInfoMap createInstance(Parcel parcel) {
        return new AppUserInfoMap(parcel);
    }
    
    public Object createFromParcel(Parcel parcel) {
        return createInstance(parcel);
    }
    
}
