/*
 * Handles the result of a contact avatar load. A drawable is returned as a bitmap. A missing one
 * makes the owner try again through loadAvatarInternal with the same context, call log record,
 * callback and token, and the uid argument is not used.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;
import com.yy.iheima.datatypes.CallLogRecord;

class DrawableLoadCallback implements ContactAvatarLoader.ContactAvatarListener {
    final NameAndAvatarUtils owner;
    final NameAndAvatarUtils.AvatarCallback callback;
    final Object token;
    final Context context;
    final CallLogRecord info;
    
    DrawableLoadCallback(NameAndAvatarUtils owner, NameAndAvatarUtils.AvatarCallback callback, Object token, Context context, CallLogRecord info) {
        this.owner = owner;
        this.callback = callback;
        this.token = token;
        this.context = context;
        this.info = info;
    }
    
    @Override
    public void onAvatarLoaded(long uid, BitmapDrawable drawable) {
        if(drawable != null) {
            callback.onBitmap(drawable.getBitmap(), token);
        } else {
            // Nothing is reported here on a miss; loadAvatarInternal gets the callback so that it
            // can report later.
            owner.loadAvatarInternal(context, info, callback, token);
        }
    }
}
