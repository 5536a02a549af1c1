/*
 * Parcelable creator that rebuilds a YYVoiceMessage through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

final class VoiceMessageCreator implements Parcelable.Creator<YYVoiceMessage> {
    VoiceMessageCreator() {
    }

    @Override
    public YYVoiceMessage createFromParcel(Parcel source) {
        return new YYVoiceMessage(source);
    }

    @Override
    public YYVoiceMessage[] newArray(int size) {
        return new YYVoiceMessage[size];
    }
}
