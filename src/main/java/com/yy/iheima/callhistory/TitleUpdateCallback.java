/*
 * Sets a resolved name as the title of the search panel's callItem. Empty or null names are
 * skipped, and so is the case where callItem is null.
 */
package com.yy.iheima.callhistory;

import android.text.TextUtils;

import com.yy.iheima.util.NameAndAvatarUtils;

class TitleUpdateCallback implements NameAndAvatarUtils.NameResultCallback {
    final CallLogSearch s;

    TitleUpdateCallback(CallLogSearch s2) {
        this.s = s2;
    }

    @Override
    public void onNameResult(String name) {
        if (!TextUtils.isEmpty(name) && this.s.callItem != null) {
            this.s.callItem.setTitle(name);
        }
    }
}
