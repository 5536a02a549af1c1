/*
 * Opens the notification tutorial in WebPageActivity with a fixed page, the apply-permission title
 * and the flag getAndSetFlag returns for EMUI3_NOTIFICATION_URL.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import sg.bigo.R;

class Emui3NotificationTutorialClick implements View.OnClickListener {

    final TutorialActivity activity;
    final SharedPreferences prefs;

    Emui3NotificationTutorialClick(TutorialActivity activity, SharedPreferences prefs) {
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike the sibling handlers, there is no view-id check, so every view this listener is
        // attached to opens the page.
        Intent intent = new Intent(activity.appContext, WebPageActivity.class);
        intent.putExtra("tutorial_has_read", activity.getAndSetFlag(prefs, "EMUI3_NOTIFICATION_URL"));
        intent.putExtra("tutorial_url", "http://help.example/tutorial/emui3_notification.html");
        intent.putExtra("tutorial_title", activity.getString(R.string.apply_permission_tutorial_title));
        activity.startActivity(intent);
    }
}
