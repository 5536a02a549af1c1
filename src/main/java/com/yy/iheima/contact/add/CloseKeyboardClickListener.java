/*
 * Closes the add-friend screen on click. It first hides the soft keyboard from whichever view
 * holds focus, so the keyboard does not stay up after the activity finishes.
 */
package com.yy.iheima.contact.add;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CloseKeyboardClickListener implements View.OnClickListener {
    final AddFriendFragment fragment;

    CloseKeyboardClickListener(AddFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = this.fragment.getActivity();
        // Nothing happens if the fragment is detached or is hosted by another activity.
        if (activity != null && (activity instanceof AddFriendActivity)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            View currentFocus = activity.getCurrentFocus();
            // With no focused view there is no window token to pass, so the hide call is skipped.
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            activity.finish();
        }
    }
}
