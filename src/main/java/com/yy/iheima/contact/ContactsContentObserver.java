/*
 * ContentObserver for the all-contacts page. onChange runs on the handler given to super, and it
 * reloads through loadAllContacts only while the fragment is attached to an activity.
 */
package com.yy.iheima.contact;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The contacts, the phone-book copy or the sync state changed: the all-contacts page reads its
 * list again.
 */
final class ContactsContentObserver extends ContentObserver {
    final AllContactFragment fragment;

    ContactsContentObserver(AllContactFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (fragment.getActivity() != null) {
            fragment.loadAllContacts();
        }
    }
}
