/*
 * Handles the choice made in an options dialog for a phone number. Option 0 opens a new-contact
 * settings screen prefilled with name, company, phone, header and gender. Option 1 opens a screen
 * that adds the phone to an existing contact. Each of these options logs its own statistics event,
 * and the call-log listener is then marked as finished.
 */
package com.yy.iheima.calllog;

import android.app.Activity;
import android.content.Intent;

import com.yy.iheima.contact.add.AddContactSelectActivity;
import com.yy.iheima.settings.PhoneBookContactSettingActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.OptionsDialog;

final class CreateContactDialogListener implements OptionsDialog.ActionListener {
    final CallLogHelper2.CallLogListener listener;
    final Activity activity;
    final String company;
    final String gender;
    final String header;
    final String name;
    final String phone;

    CreateContactDialogListener(Activity activity, String name, String company, String phone, String header, String gender, CallLogHelper2.CallLogListener listener) {
        this.activity = activity;
        this.name = name;
        this.company = company;
        this.phone = phone;
        this.header = header;
        this.gender = gender;
        this.listener = listener;
    }

    @Override
    public void onAction(int which) {
        if (which == 0) {
            Intent intent = new Intent(this.activity, PhoneBookContactSettingActivity.class);
            // The receiving screen reads these exact key strings, so renaming any of them stops
            // the prefill.
            intent.putExtra("new_contact_name", this.name);
            intent.putExtra("new_contact_campany", this.company);
            intent.putExtra("new_phone_num", this.phone);
            intent.putExtra("new_contact_header", this.header);
            intent.putExtra("new_contact_gender", this.gender);
            this.activity.startActivity(intent);
            StatReporter.reportEvent("CreatContact_Create", null);
        } else if (which == 1) {
            Intent intent2 = new Intent(this.activity, AddContactSelectActivity.class);
            // Only the phone number is passed on this path; the other captured fields are not
            // sent.
            intent2.putExtra("new_phone_num", this.phone);
            this.activity.startActivity(intent2);
            StatReporter.reportEvent("CreatContact_AddExisting", null);
        }
        // This runs for every index, including indexes other than 0 and 1, which start no screen
        // and log no event.
        CallLogHelper2.notifyFinished(this.listener, true);
    }

    /**
     * Cancelling does nothing, so the listener is not notified on this path.
     */
    @Override
    public void onCancel() {
    }
}
