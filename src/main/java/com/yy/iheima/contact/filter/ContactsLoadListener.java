/*
 * Receives the profiles pulled for uids returned by a user search, replaces the stranger list with
 * them and redraws it. It then looks for a profile whose phone equals the filter's normalized
 * number. If an info listener is set, it posts that profile to the main thread in a
 * ContactSelectRunnable.
 */
package com.yy.iheima.contact.filter;

import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

class ContactsLoadListener implements UserInfoPuller.UserInfoCallback {
    final StrangerFilterController filter;

    ContactsLoadListener(StrangerFilterController filter2) {
        this.filter = filter2;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (infos != null && !infos.isEmpty()) {
            // replaceItems does not redraw by itself, so the explicit notify that follows is
            // required.
            this.filter.adapter.replaceItems(infos.values());
            this.filter.adapter.notifyDataSetChanged();
            for (ContactInfoStruct contact : infos.values()) {
                // The loop stops at the first match, so HashMap iteration order decides which
                // contact is reported when several share the number.
                if (TextUtils.equals(contact.phone, this.filter.normalizedNumber)) {
                    if (this.filter.infoListener != null) {
                        this.filter.handler.post(new ContactSelectRunnable(this, contact));
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onError() {
    }
}
