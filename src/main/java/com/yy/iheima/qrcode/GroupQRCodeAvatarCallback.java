/*
 * Avatar-load callback that puts the loaded bitmap into the group QR screen's centre avatar view.
 */
package com.yy.iheima.qrcode;

import android.graphics.Bitmap;

import com.yy.iheima.image.avatar.AvatarLoader;

class GroupQRCodeAvatarCallback implements AvatarLoader.AvatarCallback {
    final GroupQRCodeActivity activity;

    GroupQRCodeAvatarCallback(GroupQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarLoaded(Bitmap bitmap) {
        activity.centerAvatar.setImageBitmap(bitmap);
    }
}
