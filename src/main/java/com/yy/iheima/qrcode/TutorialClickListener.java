/*
 * Handles a button press on a dialog of the scan screen. The positive button opens WebPageActivity
 * with the tutorial URL and title, but only when MyApplication.shouldShowTutorial() allows it.
 * Whichever button is pressed, the dialog is then dismissed and the scan activity finished.
 */
package com.yy.iheima.qrcode;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.MyApplication;
import com.yy.iheima.settings.WebPageActivity;

import sg.bigo.R;

class TutorialClickListener implements View.OnClickListener {
    final ScanQRCodeActivity activity;
    
    TutorialClickListener(ScanQRCodeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            if (MyApplication.shouldShowTutorial()) {
                Intent webPageIntent = new Intent(activity, WebPageActivity.class);
                webPageIntent.putExtra("tutorial_url", activity.getString(R.string.tutorial_authorization));
                webPageIntent.putExtra("tutorial_title", activity.getString(R.string.block_contacts_tutorial_title));
                activity.startActivity(webPageIntent);
            }
        }
        activity.dismissDialog();
        activity.finish();
    }
}
