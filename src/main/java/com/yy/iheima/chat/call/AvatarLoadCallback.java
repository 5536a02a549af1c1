/*
 * Finishes an asynchronous contact photo load for CallerDisplayUpdater. The bitmap goes to the
 * call manager uncropped, and each non-null avatar view gets a circular copy.
 */
package com.yy.iheima.chat.call;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.BitmapUtils;

class AvatarLoadCallback implements ContactAvatarLoader.ContactAvatarListener {

    final CallerDisplayUpdater owner;

    AvatarLoadCallback(CallerDisplayUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onAvatarLoaded(long photoId, BitmapDrawable bitmapDrawable) {
        // A null drawable or a null avatar array means nothing is stored or shown.
        if (bitmapDrawable != null && owner.avatars != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            owner.activity.mCallManager.setAvatarBitmap(bitmap);
            // The size passed is the shorter side; a 120 by 80 bitmap passes 80.
            bitmap = BitmapUtils.toCircle(bitmap,
                    Math.min(bitmap.getWidth(), bitmap.getHeight()));

            for (YYAvatar avatar : owner.avatars) {
                if (avatar != null) {
                    avatar.setImageBitmap(bitmap);
                }
            }
        }
    }
}
