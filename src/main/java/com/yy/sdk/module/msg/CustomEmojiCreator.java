/*
 * Parcelable creator that rebuilds CustomEmojiManager.CustomEmoji objects from a Parcel and makes
 * typed CustomEmoji arrays; both interface methods delegate to the two public helpers.
 */
package com.yy.sdk.module.msg;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomEmojiCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readEmoji(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newEmojiArray(size);
    }

    public CustomEmojiManager.CustomEmoji readEmoji(Parcel in) {
        return new CustomEmojiManager.CustomEmoji(in);
    }

    public CustomEmojiManager.CustomEmoji[] newEmojiArray(int size) {
        return new CustomEmojiManager.CustomEmoji[size];
    }
}
