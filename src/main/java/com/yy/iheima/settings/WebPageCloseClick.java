/*
 * Closes the web page. When backToProfileTab is set, it first returns to the main tabs through
 * FragmentTabs.backToMain with "setting"; the activity is finished in either case.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.FragmentTabs;

class WebPageCloseClick implements View.OnClickListener {

    final WebPageActivity activity;

    WebPageCloseClick(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.backToProfileTab) {
            FragmentTabs.backToMain(activity, "setting");
        } else {
            activity.finish();
        }
        activity.finish();
    }
}
