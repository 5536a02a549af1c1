/*
 * Opens the auto-start tutorial in WebPageActivity when the block row is tapped. It picks one of
 * two fixed pages by platform and takes the title from a string resource.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.MyApplication;

import sg.bigo.R;

class AutoStartTutorialClick implements View.OnClickListener {

    final TutorialActivity activity;

    AutoStartTutorialClick(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_block: {
                Intent intent = new Intent(activity.appContext, WebPageActivity.class);
                // When MyApplication.isEmui3() is true the first fixed address is used, otherwise
                // the second. No has-read flag is tracked for this tutorial.
                if (MyApplication.isEmui3()) {
                    intent.putExtra("tutorial_url", "http://help.example/tutorial/emui3_auto_sart.html");
                } else {
                    intent.putExtra("tutorial_url", "http://help.example/tutorial/11.html");
                }
                intent.putExtra("tutorial_title", activity.getString(R.string.auto_start_weihui_tutorial_title));
                activity.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
