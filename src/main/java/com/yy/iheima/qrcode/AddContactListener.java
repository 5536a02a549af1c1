/*
 * Click handler on the business card result screen: it builds an ACTION_INSERT intent for the
 * contacts provider, copies every extra from the activity's cardData bundle into it, and starts
 * it. If no app handles the insert, the ActivityNotFoundException is printed and the click has no
 * effect.
 */
package com.yy.iheima.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the phone book's new-contact screen filled from the scanned business card; cardData is
 * keyed with the ContactsContract.Intents.Insert names.
 */
class AddContactListener implements View.OnClickListener {
    final QRScanBusinessCardResultActivity activity;

    AddContactListener(QRScanBusinessCardResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtras(activity.cardData);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
