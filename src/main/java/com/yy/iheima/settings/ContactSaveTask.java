/*
 * Saves the edited phone-book contact on a background thread, with a progress dialog shown before
 * and dismissed after the work. doInBackground builds a save entry from the activity's original
 * contact, copies its changed fields into each linked contact, then inserts (create mode) or
 * updates each entry through PhoneBookReader, attaching the picked image as PNG bytes.
 * onPostExecute turns the integer result into a toast, and success closes the activity with result
 * code 1.
 */
package com.yy.iheima.settings;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.phonebook.PhoneBookReader;
import com.yy.iheima.util.BitmapUtils;
import com.yy.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

class ContactSaveTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Result codes from doInBackground to onPostExecute; any value other than EMPTY or SUCCESS
     * shows the failure toast.
     */
    private static final int RESULT_EMPTY = 1;
    private static final int RESULT_FAILED = 2;
    private static final int RESULT_SUCCESS = 3;
    final PhoneBookContactSettingActivity activity;
    ContactSaveTask(PhoneBookContactSettingActivity a) {
        activity = a;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialog(R.string.loading);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ContactEntry rawContact = activity.buildSaveContact(activity.originalContact);
        List<ContactEntry> contacts = activity.getLinkedContacts();
        List<ContactEntry> updatedContacts = new ArrayList();
        for (ContactEntry contact : contacts) {
            // Edits held in rawContact are copied into each linked contact before that contact is
            // turned into its own save entry.
            activity.copyChangedFields(rawContact, contact);
            updatedContacts.add(activity.buildSaveContact(contact));
        }
        updatedContacts.add(rawContact);
        // The raw contact was added last, but the loop runs from the end, so it is saved first.
        // Example: with linked contacts A and B the list is [A', B', raw] and the save order is
        // raw, B', A'.
        for (int i = updatedContacts.size() - 1; i >= 0; i--) {
            ContactEntry contact = ((ContactEntry) updatedContacts.get(i));
            if (activity.isCreateMode) {
                if (contact.getPhones() == null || contact.getPhones().size() == 0) {
                    // An entry without phones stops the whole save; entries already inserted
                    // earlier in the loop stay inserted.
                    return RESULT_EMPTY;
                }
                byte[] image = !TextUtils.isEmpty(activity.imagePath) ? BitmapUtils.toPngBytes(BitmapFactory.decodeFile(activity.imagePath)) : null;
                if (!PhoneBookReader.insertContact(activity, contact, image)) {
                    return RESULT_FAILED;
                }
                activity.logCreate(contact);
                // Clearing imagePath after the first successful write means only the first saved
                // entry, the raw contact, gets the image; later entries see an empty path and send
                // null.
                activity.imagePath = null;
            } else {
                byte[] image = !TextUtils.isEmpty(activity.imagePath) ? BitmapUtils.toPngBytes(BitmapFactory.decodeFile(activity.imagePath)) : null;
                if (!PhoneBookReader.updateContact(activity, contact, image)) {
                    return RESULT_FAILED;
                }
                activity.logUpdate(contact);
                activity.imagePath = null;
            }
        }
        return RESULT_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.dismissProgressDialog();
        if (result != null) {
            if (result == RESULT_EMPTY) {
                // Duration 0 is Toast.LENGTH_SHORT; the failure toast below uses 1, LENGTH_LONG.
                Toast.makeText(activity, R.string.contact_setting_phone_empty, 0).show();
            } else if (result == RESULT_SUCCESS) {
                Toast.makeText(activity, R.string.contact_setting_save_success, 0).show();
                // Result code 1 equals Activity.RESULT_FIRST_USER and is set before finish so the
                // caller receives it.
                activity.setResult(1);
                activity.hideKeyboard2();
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.contact_setting_save_failed, 1).show();
            }
        }
    }

    @Override
    protected String getTaskName() {
        return "PBContactSetAct##saveChanges";
    }
}
