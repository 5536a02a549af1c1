/*
 * Opens the enlarged avatar view from the settings fragment, applies a custom enter and exit
 * animation, and reports a statistics event.
 */
package com.yy.iheima.settings;

import android.app.Activity;
import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.ContactAvatarUtil;

import sg.bigo.R;

class BigAvatarClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    BigAvatarClickListener(SettingFragment intent) {
        fragment = intent;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        ContactAvatarUtil.showBigAvatar(activity);
        // Android applies this animation only to a transition started or finished just before the
        // call, so it must stay directly after showBigAvatar.
        activity.overridePendingTransition(R.anim.show_avatar_animation_in,
                R.anim.show_avatar_animation_exit);
        StatReporter.reportEvent("SetF_BigAvatar", null);
    }
}
