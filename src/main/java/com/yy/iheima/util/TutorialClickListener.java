/*
 * Handles the buttons of the dial-failure dialog. When the app is active, the positive button
 * opens the tutorial page in WebPageActivity; every button closes the dialog.
 */
package com.yy.iheima.util;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.settings.WebPageActivity;

import sg.bigo.R;

class TutorialClickListener implements View.OnClickListener {
    final DialFailureTipRunnable dialogTask;

    TutorialClickListener(DialFailureTipRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(View v) {
        // The cast to BaseActivity below holds because DialFailureTipRunnable shows this dialog
        // only for a BaseActivity.
        if (v.getId() == R.id.btn_positive && MyApplication.isActive()) {
            String url = this.dialogTask.context.getString(R.string.tutorial_authorization);
            Intent iWeb = new Intent(this.dialogTask.context, WebPageActivity.class);
            // The URL and title travel as the tutorial_url and tutorial_title extras.
            iWeb.putExtra("tutorial_url", url);
            iWeb.putExtra("tutorial_title", this.dialogTask.context.getString(R.string.block_contacts_tutorial_title));
            this.dialogTask.context.startActivity(iWeb);
        }
        ((BaseActivity) this.dialogTask.context).dismissDialog();
    }
}
