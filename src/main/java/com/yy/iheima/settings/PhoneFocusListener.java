/*
 * Focus listener for one phone row that colors its edit field with the colore0a8af2 resource while
 * focused and with the color5f5f5f resource once focus leaves.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final PhoneBookContactSettingActivity activity;
    final PhoneBookContactSettingActivity.PhoneEditorHolder holder;
    PhoneFocusListener(PhoneBookContactSettingActivity a, PhoneBookContactSettingActivity.PhoneEditorHolder h) {
        activity = a;
        holder = h;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            holder.phoneEdit.setTextColor(activity.getResources().getColor(R.color.colore0a8af2));
        } else {
            holder.phoneEdit.setTextColor(activity.getResources().getColor(R.color.color5f5f5f));
        }
    }
}
