/*
 * Passes a loaded contact avatar on as a bitmap. If nothing was loaded, it asks the callback for a
 * fallback built from the stored name. The caller's token is returned in both cases, and the uid
 * argument is ignored.
 */
package com.yy.iheima.util;

import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;

final class DrawableFallbackCallback implements ContactAvatarLoader.ContactAvatarListener {
    final NameAndAvatarUtils.AvatarCallback callback;
    final Object token;
    final String fallbackName;
    
    DrawableFallbackCallback(NameAndAvatarUtils.AvatarCallback callback, Object token, String fallbackName) {
        this.callback = callback;
        this.token = token;
        this.fallbackName = fallbackName;
    }
    
    @Override
    public void onAvatarLoaded(long uid, BitmapDrawable drawable) {
        if(drawable != null) {
            callback.onBitmap(drawable.getBitmap(), token);
        } else {
            callback.onFallback(null, fallbackName, token);
        }
    }
}
