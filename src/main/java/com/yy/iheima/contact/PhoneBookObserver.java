/*
 * Watches a phone-book content URI and answers every change by calling onUILastDeinit on the
 * activity, on the thread of the handler given to ContentObserver.
 */
package com.yy.iheima.contact;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class PhoneBookObserver extends ContentObserver {
    final PhoneBookContactInfoActivity activity;

    PhoneBookObserver(final PhoneBookContactInfoActivity activity, final Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(final boolean selfChange) {
        activity.onUILastDeinit();
    }

    @Override
    public void onChange(final boolean selfChange, final Uri uri) {
        // The Uri overload goes through the one-argument form, so both delivery paths do the same
        // thing.
        onChange(selfChange);
    }
}
