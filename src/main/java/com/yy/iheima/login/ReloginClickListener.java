/*
 * Button handler for the dialog that RegetCookieCallback shows on failure. It opens
 * ReloginActivity, closes the SMS login screen reached through the callback's activity field, and
 * reports the event.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.stat.StatReporter;

class ReloginClickListener implements View.OnClickListener {
    final RegetCookieCallback callback;

    ReloginClickListener(RegetCookieCallback regetCookieCallback) {
        this.callback = regetCookieCallback;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.callback.activity, ReloginActivity.class);
        this.callback.activity.startActivity(intent);
        this.callback.activity.finish();
        StatReporter.reportEvent("LoginBySMS_Relogin", null);
    }
}
