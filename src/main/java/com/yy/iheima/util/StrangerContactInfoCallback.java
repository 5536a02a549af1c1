/*
 * Finishes queryStrangerAvatar: contact info with a head icon URL goes to the image cache with the
 * info's name. Otherwise the record's own sources are tried, first the phone-book photo, then a
 * stranger lookup by phone.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.NameAndAvatarUtils.AvatarCallback;

final class StrangerContactInfoCallback implements com.yy.iheima.util.NameAndAvatarUtils.ContactInfoCallback {
    final NameAndAvatarUtils outer;
    final AvatarCallback fin;
    final Object payload;
    final CallLogRecord cl;
    final Context c;

    StrangerContactInfoCallback(NameAndAvatarUtils n, AvatarCallback fin, Object payload, CallLogRecord cl, Context c) {
        this.outer = n;
        this.fin = fin;
        this.payload = payload;
        this.cl = cl;
        this.c = c;
    }

    @Override
    public void onContactInfo(ContactInfoStruct result) {
        if (result != null && !TextUtils.isEmpty(result.headIconUrl)) {
            NameAndAvatarUtils.loadBitmapFromUrl(result.headIconUrl, result.name, fin, payload);
        } else {
            // fallback to check local
            if (cl.contactId != 0 && cl.contactId != -1) {
                outer.loadAvatarFromContact(c, cl, fin, payload);
            } else {
                outer.loadAvatarByNumber(c, cl, fin, payload);
            }
        }
    }
}
