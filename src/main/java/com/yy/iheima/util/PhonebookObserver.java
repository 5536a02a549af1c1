/*
 * Watches the phone-book sync URI through the main-thread handler. Every change, including ones
 * this process makes since self notifications are delivered, marks the name cache dirty so
 * getDisplayName stops reading it, then schedules the debounced reload.
 */
package com.yy.iheima.util;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

final class PhonebookObserver extends ContentObserver {
    final NameAndAvatarUtils outer;

    PhonebookObserver(NameAndAvatarUtils n, Handler h) {
        super(h);
        outer = n;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfUpdate) {
        BigoLog.info(NameAndAvatarUtils.TAG, "NameAndAvatarUtils SubPhonebookObserver onChange");
        outer.nameCacheDirty = true;
        outer.scheduleRefresh();
    }

    @Override
    public void onChange(boolean selfUpdate, Uri url) {
        // The newer overload is sent to the same handling, so both callback forms act alike.
        onChange(selfUpdate);
    }
}
