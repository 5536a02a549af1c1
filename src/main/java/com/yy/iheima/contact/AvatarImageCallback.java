/*
 * Puts the result of an avatar load into the activity's avatar view: the decoded bitmap when one
 * arrives, otherwise a placeholder built from name and gender.
 */
package com.yy.iheima.contact;

import android.graphics.Bitmap;

import com.yy.iheima.util.NameAndAvatarUtils;

class AvatarImageCallback implements NameAndAvatarUtils.AvatarCallback {

    final PhoneBookContactInfoActivity activity;

    AvatarImageCallback(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onBitmap(Bitmap bitmap, Object extra) {
        // The avatar view may be null, so both callbacks check it before use and otherwise do
        // nothing.
        if (this.activity.avatar != null) {
            this.activity.avatar.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFallback(String name, String gender, Object extra) {
        if (this.activity.avatar != null) {
            this.activity.avatar.setImageUrl(name, gender);
        }
    }
}
