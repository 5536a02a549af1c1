/*
 * Close-button handler for the search activity: it hides the soft keyboard from the focused view,
 * if any, and then finishes the activity.
 */
package com.yy.iheima.contact.add;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchCloseClickListener implements View.OnClickListener {

    final AddFriendSearchActivity activity;

    SearchCloseClickListener(final AddFriendSearchActivity searchActivity) {
        activity= searchActivity;
    }

    @Override
    public void onClick(View click) {
        InputMethodManager imm = ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        View currFocus = activity.getCurrentFocus();
        // Without a focused view there is no window token, so hiding the keyboard is skipped.
        if (currFocus != null)
            imm.hideSoftInputFromWindow(currFocus.getWindowToken(), 0);
        activity.finish();
    }
}
