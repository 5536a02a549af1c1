/*
 * Shows the success dialog when responseCode is 200 and the failure dialog for any other code. Its
 * click listener reads the same result to choose between finishing and dismissing.
 */
package com.yy.iheima.settings;

import com.yy.sdk.proto.pcs.PostFeedBackRes;

import sg.bigo.R;

class FeedBackResultRunnable implements Runnable {
    final FeedBackProtocolCallback wrapper;
    final PostFeedBackRes result;

    FeedBackResultRunnable(FeedBackProtocolCallback wrapper, PostFeedBackRes result) {
        this.wrapper = wrapper;
        this.result = result;
    }

    @Override
    public void run() {
        int resId = result.responseCode != 200
                ? R.string.feedback_fail : R.string.feedback_success;
        wrapper.activity.showDialog(0, resId, new FeedBackResultClickListener(this));
    }
}
