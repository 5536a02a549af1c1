/*
 * Forwards a phone-book name found by GetNameDbTask to the waiting caller, then stores it in the
 * shared nameCache under the looked-up number so later getDisplayName calls can read it without a
 * query.
 */
package com.yy.iheima.util;

import com.yy.iheima.util.NameAndAvatarUtils.NameLookupCallback;
import com.yy.iheima.util.NameAndAvatarUtils.NameResultCallback;

final class NameCacheCallback implements NameLookupCallback {
    final NameAndAvatarUtils outer;
    final NameResultCallback callback;
    final String key;

    NameCacheCallback(NameAndAvatarUtils n, NameResultCallback callback, String key) {
        this.outer = n;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onName(String result) {
        if (result != null) {
            callback.onNameResult(result);
            outer.nameCache.put(key, result);
        }
    }
}
