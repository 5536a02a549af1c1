/*
 * Parcelable creator for ImageBean: rebuilds one bean through ImageBean's Parcel constructor and
 * makes typed ImageBean arrays when the framework asks for them.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageBeanCreator implements Parcelable.Creator {
    ImageBeanCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createImageBean(parcel);
    }

    @Override
    public Object[] newArray(int arrayLength) {
        return createImageBeanArray(arrayLength);
    }

    public ImageBean createImageBean(Parcel parcel) {
        return new ImageBean(parcel);
    }

    public ImageBean[] createImageBeanArray(int arrayLength) {
        // Every slot starts null.
        return new ImageBean[arrayLength];
    }
}
