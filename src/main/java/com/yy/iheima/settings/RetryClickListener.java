/*
 * Retry dialog for a failed avatar update. The positive button shows the upload progress dialog
 * and runs updateHeadIcon again with the path kept by the failed callback. Every click then
 * dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class RetryClickListener implements View.OnClickListener {

    final AvatarUploadCallbackOnSuccess holder;

    RetryClickListener(AvatarUploadCallbackOnSuccess callback) {
        holder = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            holder.activity.showProgressDialog(R.string.uploading_avatar);
            holder.activity.updateHeadIcon(holder.path);
        }
        holder.activity.dismissDialog();
    }
}
