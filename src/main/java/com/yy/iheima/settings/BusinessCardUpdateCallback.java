/*
 * Handles the service reply to a business card update. On success it copies the card's foreign
 * name, post, display email, company, department and city into the local contact row for the uid
 * through the content provider. On failure it only logs, so nothing is written locally until the
 * server confirms.
 */
package com.yy.iheima.settings;

import android.content.ContentValues;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.BusinessCard;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;

import sg.bigo.content.ContactProvider;

class BusinessCardUpdateCallback implements ServiceCallback2 {
    final BusinessCardActivity activity;
    final BusinessCard card;
    final int uid;

    BusinessCardUpdateCallback(BusinessCardActivity activity, BusinessCard card, int uid) {
        this.activity = activity;
        this.card = card;
        this.uid = uid;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onFailure(int error) throws RemoteException {
        Logger.i(BusinessCardActivity.TAG, "update business card failed");
    }

    @Override
    public void onSuccess() throws RemoteException {
        Logger.i(BusinessCardActivity.TAG, "update business card success");
        ContentValues values = new ContentValues();
        values.put("foreign_name", card.foreignName);

        values.put("post", card.post);
        values.put("display_email", card.displayEmail);
        values.put("company", card.company);
        values.put("department", card.department);
        values.put("city", card.city);
        // Only rows whose uid column matches this uid are updated; the uid is put into the
        // selection as a quoted value.
        activity.getContentResolver().update(ContactProvider.ContactInfoUris.CONTENT_URI, values,
                "uid=\"" + uid + "\"", null);
    }
}
