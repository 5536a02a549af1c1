/*
 * Opens the blocking tutorial in WebPageActivity when the block row is tapped. Both the page and
 * the preference key whose has-read flag is sent depend on MyApplication.isMiuiV6(), while the
 * title is always the same string resource.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.yy.iheima.MyApplication;

import sg.bigo.R;

class BlockTutorialClick implements View.OnClickListener {

    final TutorialActivity activity;
    final SharedPreferences prefs;

    BlockTutorialClick(TutorialActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_block: {
                Intent intent = new Intent(activity.appContext, WebPageActivity.class);
                // This is read up front even though only the else branch uses it; a missing
                // block_tutorial_url yields null.
                String url = prefs.getString("block_tutorial_url", null);
                // Each branch passes a different key to getAndSetFlag, so the two flags are kept
                // under separate names.
                if (MyApplication.isMiuiV6()) {
                    intent.putExtra("tutorial_has_read", activity.getAndSetFlag(prefs, "MIUI_V6_INTERCEPT_URL"));
                    intent.putExtra("tutorial_url", "http://help.example/tutorial/miui_v6_harassment.html");
                } else {
                    intent.putExtra("tutorial_has_read", activity.getAndSetFlag(prefs, "MIUI_BLOCK_URL"));
                    intent.putExtra("tutorial_url", url);
                }
                intent.putExtra("tutorial_title", activity.getString(R.string.block_emptyphone_tutorial_title));
                activity.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
