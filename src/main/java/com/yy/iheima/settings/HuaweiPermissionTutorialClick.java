/*
 * Opens a fixed permission tutorial page in WebPageActivity when the block row is tapped, titled
 * as the apply-permission tutorial; other views are ignored.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import sg.bigo.R;

class HuaweiPermissionTutorialClick implements View.OnClickListener {

    final TutorialActivity activity;
    final SharedPreferences prefs;

    HuaweiPermissionTutorialClick(TutorialActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_block: {
                Intent intent = new Intent(activity.appContext, WebPageActivity.class);
                // The has-read value comes from getAndSetFlag under HUAWEI_APPLY_PERMISSION_URL, a
                // key separate from the one Emui3PermissionTutorialClick uses for the same title.
                intent.putExtra("tutorial_has_read", activity.getAndSetFlag(prefs, "HUAWEI_APPLY_PERMISSION_URL"));
                intent.putExtra("tutorial_url", "http://help.example/tutorial/10.html");
                intent.putExtra("tutorial_title", activity.getString(R.string.apply_permission_tutorial_title));
                activity.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
