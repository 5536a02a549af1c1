/*
 * Click handler for the not-found dialog: it dismisses the dialog on the searching activity, then
 * calls onHandoffRequested on it.
 */
package com.yy.iheima.contact.add;

import android.view.View;

class SearchNotFoundClickListener implements android.view.View.OnClickListener {

    final SearchResultRunnable searchTask;

    SearchNotFoundClickListener(final SearchResultRunnable task) {
        searchTask= task;
    }

    @Override
    public void onClick(View v) {
        searchTask.activity.dismissDialog();
        searchTask.activity.onHandoffRequested();
    }
}
