/*
 * Receives a resolved display name and sets it as the action sheet's title; a null name leaves the
 * title unchanged. The stored CallLogSearch reference is not read.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class DialogSelectionCallback implements NameAndAvatarUtils.NameResultCallback {
    final ActionSheetDialog pickerDialog;
    final CallLogSearch s;

    DialogSelectionCallback(CallLogSearch s2, ActionSheetDialog pickerDialog2) {
        this.s = s2;
        this.pickerDialog = pickerDialog2;
    }

    @Override
    public void onNameResult(String name) {
        if (name != null) {
            this.pickerDialog.setTitle(name);
        }
    }
}
