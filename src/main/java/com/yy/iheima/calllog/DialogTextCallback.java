/*
 * Sets a resolved display name as the title of the given action sheet dialog.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

class DialogTextCallback implements NameAndAvatarUtils.NameResultCallback {

    final CallLogFragment fragment ;
    final ActionSheetDialog dialog ;

    DialogTextCallback(CallLogFragment fragment, ActionSheetDialog dialog) {
        this.fragment = fragment ;
        this.dialog = dialog ;
    }

    @Override
    public void onNameResult(String name) {
        // A null name leaves the dialog's current title in place.
        if (name != null) {
            dialog.setTitle(name);
        }
    }
}
