/*
 * Click handler for the friend-info dialog: it dismisses that dialog on the searching activity,
 * then calls onHandoffRequested, just as the not-found handler does.
 */
package com.yy.iheima.contact.add;

import android.view.View;

class SearchRetryClickListener implements View.OnClickListener {

    final SearchResultRunnable searchTask;

    SearchRetryClickListener(final SearchResultRunnable task) {
        searchTask= task;
    }

    @Override
    public void onClick(View v) {
        searchTask.activity.dismissDialog();
        searchTask.activity.onHandoffRequested();
    }
}
