/*
 * Retitles the call-log action sheet with a looked-up name when the name is non-empty. Unlike
 * ContactNameCallback, it keeps no copy of the name and only changes the title.
 */
package com.yy.iheima.callhistory;

import android.text.TextUtils;

import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class NumberNameCallback implements NameAndAvatarUtils.NameResultCallback {
    final CallLogSearch callLogSearch;
    final ActionSheetDialog dialog;

    NumberNameCallback(CallLogSearch callLogSearch, ActionSheetDialog actionSheetDialog) {
        this.callLogSearch = callLogSearch;
        this.dialog = actionSheetDialog;
    }

    @Override
    public void onNameResult(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.dialog.setTitle(str);
        }
    }
}
