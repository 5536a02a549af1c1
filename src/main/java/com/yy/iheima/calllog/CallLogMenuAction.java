/*
 * The menu is built with the string ids of its rows in the order they are shown, so onItemClick
 * maps the clicked index straight to an action through items. Each action works through the
 * fragment or the shared helpers. History, copy and delete also report a stat event.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import sg.bigo.R;

/**
 * The long-press menu of a call-log row: each row of the menu is the string id it was added
 * with, so one listener serves the menus of contacts, friends, strangers and unknown callers.
 */
final class CallLogMenuAction implements ActionSheetDialog2.DialogItemListener {
    final CallLogFragment fragment;
    final CallLogSummary log;
    final CallLogRecord record;
    final String displayName;
    final int position;
    final int[] items;

    CallLogMenuAction(CallLogFragment fragment, CallLogSummary log, String displayName, int position, int... items) {
        this.fragment = fragment;
        this.log = log;
        // log.record must be a CallLogRecord, or the constructor throws ClassCastException.
        this.record = (CallLogRecord) log.record;
        this.displayName = displayName;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onItemClick(int index) {
        Activity activity = fragment.getActivity();
        // With no activity (fragment detached) or an index outside items, the click does nothing.
        if (activity == null || index < 0 || index >= items.length) {
            return;
        }
        // The cb-formatted number is used when present, else the raw one.
        String phone = record.cbFormatPhone != null ? record.cbFormatPhone : record.phone;
        switch (items[index]) {
            case R.string.menu_call_history:
                fragment.openChatActivity(log);
                StatReporter.reportEvent("CallLogF_CallLog", null);
                break;
            case R.string.menu_add_friend:
                // The friend entry only opens the user's page, with phone-book id 0.
                ContactNavigator.openContact(activity, record.uid, 0L);
                break;
            case R.string.menu_add_contact:
                // A null listener means nobody is told when adding ends.
                CallLogHelper2.addToContacts(activity, phone, displayName, "", record.headIconUrl, record.gender, null);
                break;
            case R.string.menu_copy_phone_number:
                fragment.copyPhoneNumber(displayName, phone);
                StatReporter.reportEvent("CallLogF_CopyNum", null);
                break;
            case R.string.menu_contact_delete:
                fragment.removeItem(position);
                StatReporter.reportEvent("CallLogF_Delete", null);
                break;
            // Any id not handled here is ignored.
            default:
                break;
        }
    }
}
