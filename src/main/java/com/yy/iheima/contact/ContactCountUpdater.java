/*
 * Callback of AllContactCursorAdapter: any count above zero hides the empty view, and nothing
 * happens while the fragment has no emptyView.
 */
package com.yy.iheima.contact;

/**
 * The number of contacts of a new load: with none the tab tells there are none.
 */
final class ContactCountUpdater implements AllContactCursorAdapter.ContactCountCallback {
    final ContactFragment fragment;

    ContactCountUpdater(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountUpdated(int count) {
        if (fragment.emptyView != null) {
            fragment.emptyView.setVisibility(count == 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
}
