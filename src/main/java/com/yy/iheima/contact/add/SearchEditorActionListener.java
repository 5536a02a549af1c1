/*
 * Editor listener for the search field. The search IME action calls onInviteRejected on the
 * activity and is reported as handled. Any other action returns false, so the field's default
 * handling applies.
 */
package com.yy.iheima.contact.add;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final AddFriendSearchActivity activity;

    SearchEditorActionListener(final AddFriendSearchActivity searchActivity) {
        activity= searchActivity;
    }

    @Override
    public boolean onEditorAction(TextView searchEdit, int i, KeyEvent keyEvent) {
        boolean ime_action_search = false;
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            activity.onInviteRejected();
            ime_action_search = true;
        }
        return ime_action_search;
    }
}
