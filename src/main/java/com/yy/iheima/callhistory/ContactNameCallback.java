/*
 * Receives a looked-up name for a call-log entry. When the name is non-empty, it is stored in
 * element 0 of the shared name array and shown as the action sheet title; an empty or null result
 * leaves both unchanged.
 */
package com.yy.iheima.callhistory;

import android.text.TextUtils;

import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class ContactNameCallback implements NameAndAvatarUtils.NameResultCallback {
    final CallLogSearch callLogSearch;
    final String[] nameHolder;
    final ActionSheetDialog dialog;

    ContactNameCallback(CallLogSearch callLogSearch, String[] nameHolder, ActionSheetDialog actionSheetDialog) {
        this.callLogSearch = callLogSearch;
        this.nameHolder = nameHolder;
        this.dialog = actionSheetDialog;
    }

    @Override
    public void onNameResult(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.nameHolder[0] = str;
            this.dialog.setTitle(str);
        }
    }
}
