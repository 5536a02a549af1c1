package com.yy.iheima.login;

import android.view.View;

import com.yy.sdk.util.BuildFlags;

/**
 * Long-press handler on the login screen that only acts in debug builds.
 */
class LoginLongClickListener implements View.OnLongClickListener {
    final LoginByAllActivity activity;

    LoginLongClickListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        // In release builds the event is not consumed, so normal long-press handling goes on.
        if (!BuildFlags.DEBUG) {
            return false;
        }
        LoginByAllActivity.handleLongClick(this.activity, view);
        return true;
    }
}
