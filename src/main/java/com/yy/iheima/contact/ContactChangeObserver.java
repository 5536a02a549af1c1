/*
 * ContentObserver whose onChange runs on the given handler's thread and leaves the decision to
 * reload to the fragment's reloadContactsIfNeeded.
 */
package com.yy.iheima.contact;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The contacts, their infos or the phone-book copy changed: the contacts tab reads them again.
 */
final class ContactChangeObserver extends ContentObserver {
    final ContactFragment fragment;

    ContactChangeObserver(ContactFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.reloadContactsIfNeeded();
    }
}
