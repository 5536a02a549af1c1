/*
 * Picks an avatar source once contact info arrives. The contact's head icon URL is used if it is
 * present; otherwise a local avatar is loaded by uid, or the owner's fallback loader runs. Every
 * branch passes on the same callback and token, so the result reaches the original requester.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;

class ContactInfoCallback implements NameAndAvatarUtils.ContactInfoCallback {
    final NameAndAvatarUtils owner;
    final NameAndAvatarUtils.AvatarCallback callback;
    final Object token;
    final long uid;
    final Context context;
    final String phone;
    final int type;
    final String name;
    
    ContactInfoCallback(
            NameAndAvatarUtils owner,
            NameAndAvatarUtils.AvatarCallback callback,
            Object token,
            long uid,
            Context context,
            String phone,
            int type,
            String name) {
        this.owner = owner;
        this.callback = callback;
        this.token = token;
        this.uid = uid;
        this.context = context;
        this.phone = phone;
        this.type = type;
        this.name = name;
    }
    
    @Override
    public void onContactInfo(ContactInfoStruct contactInfo) {
        if(contactInfo == null || TextUtils.isEmpty(contactInfo.headIconUrl)) {
            // Both 0 and -1 are treated as having no account, so neither is looked up locally. For
            // example, uid 12345 goes to loadAvatarFromLocal, while uid -1 goes to
            // loadAvatarFallback.
            if(uid != 0 && uid != -1) {
                NameAndAvatarUtils.loadAvatarFromLocal(context, uid, phone, callback, token);
            } else {
                owner.loadAvatarFallback(context, type, uid, name, phone, callback, token);
            }
        } else {
            NameAndAvatarUtils.loadBitmapFromUrl(contactInfo.headIconUrl, contactInfo.gender, callback, token);
        }
    }
}
