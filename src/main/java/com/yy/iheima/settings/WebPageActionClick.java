/*
 * Calls openRadar on the web page activity for any click on the view it is attached to.
 */
package com.yy.iheima.settings;

import android.view.View;

class WebPageActionClick implements View.OnClickListener {

    final WebPageActivity activity;

    WebPageActionClick(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openRadar();
    }
}
