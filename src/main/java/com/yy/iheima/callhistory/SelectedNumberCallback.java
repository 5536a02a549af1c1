/*
 * Takes a resolved name, writes it into results[0] so the caller holding the same array sees it,
 * and sets it as the action sheet title; a null name changes neither.
 */
package com.yy.iheima.callhistory;

import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class SelectedNumberCallback implements NameAndAvatarUtils.NameResultCallback {
    final ActionSheetDialog pickerDialog;
    final String[] results;
    final CallLogSearch s;

    SelectedNumberCallback(CallLogSearch s2, String[] results2, ActionSheetDialog pickerDialog2) {
        this.s = s2;
        this.results = results2;
        this.pickerDialog = pickerDialog2;
    }

    @Override
    public void onNameResult(String name) {
        if (name != null) {
            this.results[0] = name;
            this.pickerDialog.setTitle(name);
        }
    }
}
