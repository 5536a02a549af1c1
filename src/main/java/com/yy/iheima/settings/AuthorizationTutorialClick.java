/*
 * Opens the authorization tutorial in WebPageActivity when the block row is tapped. The page
 * address and title come from string resources, and a has-read flag comes from the preferences
 * that TutorialActivity passed in. Taps on any other view are ignored.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import sg.bigo.R;

class AuthorizationTutorialClick implements View.OnClickListener {

    final TutorialActivity activity;
    final SharedPreferences prefs;

    AuthorizationTutorialClick(TutorialActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_block: {
                // The flag is fetched through the activity before the Intent is built, so the
                // value getAndSetFlag returns for this key is sent as tutorial_has_read.
                boolean hasRead = activity.getAndSetFlag(prefs, "MIUI_AUTHORIZATION_URL");
                Intent intent = new Intent(activity.appContext, WebPageActivity.class);
                intent.putExtra("tutorial_url", activity.getString(R.string.tutorial_authorization));
                intent.putExtra("tutorial_title", activity.getString(R.string.block_contacts_tutorial_title));
                intent.putExtra("tutorial_has_read", hasRead);
                activity.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
