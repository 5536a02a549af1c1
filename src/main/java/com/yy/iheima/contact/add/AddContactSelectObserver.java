/*
 * As a ContentObserver whose callbacks run on the given Handler, this clears the select screen
 * adapter's contact-id cache and then calls onHandoffRequested on that screen whenever the
 * observed content changes.
 */
package com.yy.iheima.contact.add;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class AddContactSelectObserver extends ContentObserver {

    final AddContactSelectActivity activity;

    AddContactSelectObserver(final AddContactSelectActivity selectActivity, final Handler handler) {
        super(handler);
        activity= selectActivity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.adapter.clearContactIdCache();
        activity.onHandoffRequested();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The Uri is ignored, so both callback forms take the same path.
        onChange(selfChange);
    }
}
