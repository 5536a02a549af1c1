/*
 * Bridges the compress task back to the picture browser: shows a progress dialog while
 * compressing, then returns the compressed paths as the activity result and closes the browser.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Intent;

import java.util.ArrayList;

import sg.bigo.R;

class AllPicSelectCallbackImpl implements AllPicBrowserActivity.CompressTask.AllPicSelectCallback {
    final AllPicBrowserActivity activity;

    AllPicSelectCallbackImpl(AllPicBrowserActivity allPicBrowserActivity) {
        this.activity = allPicBrowserActivity;
    }

    @Override
    public void onCompressStart() {
        this.activity.showProgressDialog(R.string.chat_send_pic_compressing_picture);
    }

    @Override
    public void onSelected(ArrayList<String> ret) {
        this.activity.dismissProgressDialog();
        // A null or empty result only dismisses the dialog; the browser stays open and no result
        // is set.
        if (ret != null && !ret.isEmpty()) {
            Intent data = new Intent();
            // The caller reads the paths under key_selected_path; -1 below is Activity.RESULT_OK.
            data.putStringArrayListExtra("key_selected_path", ret);
            this.activity.setResult(-1, data);
            this.activity.onHandoffRequested();
            this.activity.finish();
        }
    }

    /**
     * Cancel does nothing here, including leaving the progress dialog untouched.
     */
    @Override
    public void onCancel() {
    }
}
