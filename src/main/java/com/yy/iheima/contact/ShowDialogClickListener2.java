/*
 * Click handler that shows the activity's invite dialog, which must already exist when the click
 * arrives.
 */
package com.yy.iheima.contact;

import android.view.View;

class ShowDialogClickListener2 implements View.OnClickListener {

    final PhoneBookContactInfoActivity activity;

    ShowDialogClickListener2(PhoneBookContactInfoActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(View view) {
        this.activity.inviteDialog.show();
    }
}
