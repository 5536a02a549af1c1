/*
 * Finishes loadAvatarByNumber's phone lookup: a stranger with a logo URL gives that URL; otherwise
 * fallbackAvatar on the original record picks the stranger icon or the record's name.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.datatypes.YYStranger;
import com.yy.iheima.util.NameAndAvatarUtils.AvatarCallback;

final class StrangerCallbackWithName implements
        com.yy.iheima.util.NameAndAvatarUtils.StrangerCallback {
    final NameAndAvatarUtils outer;
    final CallLogRecord contact;
    final AvatarCallback callback;
    final Context context;
    final Object payload;

    StrangerCallbackWithName(NameAndAvatarUtils n, AvatarCallback fin, Object payload, Context c, CallLogRecord cl) {
        this.outer = n;
        this.contact = cl;
        this.callback = fin;
        this.context = c;
        this.payload = payload;
    }

    @Override
    public void onStranger(YYStranger result) {
        if (result != null && !TextUtils.isEmpty(result.logoUrl)) {
            callback.onFallback(result.logoUrl, null, payload);
        } else {
            outer.fallbackAvatar(context, contact, callback, payload);
        }
    }

}
