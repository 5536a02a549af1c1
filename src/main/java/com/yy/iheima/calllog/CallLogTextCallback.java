/*
 * Passes a resolved display name to the contact dialog that was opened from the call log row at
 * index.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.util.NameAndAvatarUtils;

class CallLogTextCallback implements NameAndAvatarUtils.NameResultCallback {

    final CallLogActivity activity ;
    final int index ;
    CallLogTextCallback(CallLogActivity activity, int index) {
        this.activity = activity ;
        this.index = index ;
    }


    @Override
    public void onNameResult(String displayName) {
        // The name is ignored if it is null, if no dialog is open, or if it belongs to a row other
        // than the last one clicked.
        if (activity.currentDialog != null && displayName != null && index == activity.selectedPosition) {
            activity.currentDialog.setName(displayName);
        }
    }
}
