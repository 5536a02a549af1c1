/*
 * Receives the web feed dialog's result and shows the sharing screen a short toast saying whether
 * the post went out.
 */
package com.yy.iheima;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

import sg.bigo.R;

/**
 * Result of the Facebook web feed dialog: a post id means the post went out.
 */
class FeedCompleteListener implements WebDialog.OnCompleteListener {
    final BaseShareActivity activity;

    FeedCompleteListener(BaseShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // Success needs all three: no error, a result bundle, and a post_id in it. Anything else
        // counts as failed.
        boolean posted = error == null && values != null && values.getString("post_id") != null;
        Toast.makeText(activity, posted ? R.string.share_done : R.string.share_failed, Toast.LENGTH_SHORT).show();
    }
}
