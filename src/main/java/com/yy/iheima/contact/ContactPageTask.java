/*
 * Runnable posted when the contacts tab is hidden or shown; it does nothing once the activity is
 * finishing.
 */
package com.yy.iheima.contact;

import android.app.Activity;

import com.yy.iheima.contacts.phonebook.ContactSyncManager;

/**
 * The contacts tab was hidden or shown: a hidden tab closes its add menu and no longer counts as
 * the page that shows the friend requests; a shown one does.
 */
final class ContactPageTask implements Runnable {
    static final String PAGE = "contacts";

    final ContactFragment fragment;
    final Activity activity;
    final boolean shown;

    ContactPageTask(ContactFragment fragment, Activity activity, boolean shown) {
        this.fragment = fragment;
        this.activity = activity;
        this.shown = shown;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (shown) {
            ContactSyncManager.setCurrentPage(PAGE);
        } else {
            fragment.hideAddMenu(false);
            // The page is cleared only if it is still the contacts page, so a page that has
            // already set itself is not wiped.
            if (PAGE.equals(ContactSyncManager.getCurrentPage())) {
                ContactSyncManager.setCurrentPage(null);
            }
        }
    }
}
