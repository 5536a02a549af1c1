/*
 * Applies a choice from the gender action sheet. Item 0 maps to "0" and any other index maps to
 * "1". The label is taken from the gender string array at index 0 or 1. The server update runs
 * only when the new value differs from contactInfo.gender.
 */
package com.yy.iheima.settings;

import android.text.TextUtils;

import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import sg.bigo.R;

class GenderPickerListener implements ActionSheetDialog2.DialogItemListener {

    final ProfileSettingActivity activity;

    GenderPickerListener(ProfileSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onItemSelected(int item) {
        String genderStr;
        if (item == 0) {
            genderStr = "0";
            activity.genderText.setText(activity.getResources().getStringArray(R.array.gender)[0]);
        } else {
            genderStr = "1";
            activity.genderText.setText(activity.getResources().getStringArray(R.array.gender)[1]);
        }
        // TextUtils.equals accepts null, so a contact with no gender yet counts as changed.
        // Picking the current value again sends nothing.
        if (!TextUtils.equals(genderStr, activity.contactInfo.gender)) {
            activity.contactInfo.gender = genderStr;
            activity.updateUserBasicInfo(activity.contactInfo);
        }
    }

    /**
     * Cancelling leaves both the label and contactInfo as they were.
     */
    @Override
    public void onCancel() {
    }
}
