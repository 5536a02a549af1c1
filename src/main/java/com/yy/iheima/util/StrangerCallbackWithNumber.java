/*
 * Finishes loadAvatarByPhone's lookup by answering only through onFallback, with the stranger's
 * logo URL if it has one and the stored name otherwise.
 */
package com.yy.iheima.util;

import android.text.TextUtils;

import com.yy.iheima.datatypes.YYStranger;
import com.yy.iheima.util.NameAndAvatarUtils.AvatarCallback;

final class StrangerCallbackWithNumber implements
        com.yy.iheima.util.NameAndAvatarUtils.StrangerCallback {
    final NameAndAvatarUtils outer;
    final String name;
    final AvatarCallback callback;
    final Object payload;

    StrangerCallbackWithNumber(NameAndAvatarUtils n, AvatarCallback fin, Object payload, String name) {
        this.outer = n;
        this.name = name;
        this.callback = fin;
        this.payload = payload;
    }

    @Override
    public void onStranger(YYStranger result) {
        // call when query finished
        if (result != null && !TextUtils.isEmpty(result.logoUrl)) {
            callback.onFallback(result.logoUrl, null, payload);
        } else {
            callback.onFallback(null, name, payload);
        }
    }

}
