/*
 * Finishes loadAvatarFallback's phone lookup: a stranger with a logo URL gives that URL and no
 * name; otherwise deliverDefaultAvatar gives the stranger icon for uid 0 or -1, or the stored
 * name.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.datatypes.YYStranger;
import com.yy.iheima.util.NameAndAvatarUtils.AvatarCallback;

final class StrangerCallbackWithFallback implements
        com.yy.iheima.util.NameAndAvatarUtils.StrangerCallback {
    final NameAndAvatarUtils outer;
    final String name;
    final AvatarCallback callback;
    final Context context;
    final Object payload;
    final int uid;

    StrangerCallbackWithFallback(NameAndAvatarUtils n, AvatarCallback fin, Object payload, Context c, int uid, String name) {
        this.outer = n;
        this.name = name;
        this.callback = fin;
        this.context = c;
        this.payload = payload;
        this.uid = uid;
    }

    @Override
    public void onStranger(YYStranger result) {
        // call when query finished
        if (result != null && !TextUtils.isEmpty(result.logoUrl)) {
            callback.onFallback(result.logoUrl, null, payload);
        } else {
            outer.deliverDefaultAvatar(context, uid, name, callback, payload);
        }
    }

}
