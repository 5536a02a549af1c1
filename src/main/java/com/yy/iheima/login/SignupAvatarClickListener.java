/*
 * Handles the dialog that offers to add an avatar before sign-up.
 */
package com.yy.iheima.login;

import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.PhotoPicker;
import com.yy.sdk.util.CommonUtils;

import sg.bigo.R;

class SignupAvatarClickListener implements View.OnClickListener {
    final SignupProfileActivity activity;

    SignupAvatarClickListener(SignupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            // Passes avatarFile, the same file that AvatarUploadCallback deletes after a
            // successful upload.
            PhotoPicker.showPhotoSourceDialog(activity, activity.avatarFile);
        } else {
            // Any other button skips the avatar and signs up with the trimmed, filtered name.
            activity.signupWithName(CommonUtils.filterName(activity.nameInput.getText().toString().trim()));
            StatReporter.reportEvent("SignupProf_SkipAvatar", null);
        }
        // The dialog closes on both paths.
        activity.dismissDialog();
    }
}
