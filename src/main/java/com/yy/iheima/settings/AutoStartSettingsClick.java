/*
 * Opens WebPageActivity for the block row, with the settings title and a tutorial URL read from
 * the private auto_start_settings preferences; other views do nothing.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import sg.bigo.R;

/**
 * click for the auto start settings tutorial page.
 */
class AutoStartSettingsClick implements View.OnClickListener {

    final TutorialActivity activity;

    AutoStartSettingsClick(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_block: {
                Intent intent = new Intent(activity.appContext, WebPageActivity.class);
                SharedPreferences pref = activity.getSharedPreferences("auto_start_settings", Context.MODE_PRIVATE);
                // If no tutorial_url is stored, the lookup yields null and that null is still put
                // in the extra. Unlike the sibling handlers, this one sends no tutorial_has_read
                // flag.
                String url = pref.getString("tutorial_url", null);

                intent.putExtra("tutorial_url", url);
                intent.putExtra("tutorial_title", activity.getString(R.string.setting_text));
                activity.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
