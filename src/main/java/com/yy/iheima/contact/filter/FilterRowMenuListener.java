/*
 * Carries out the action picked in the long-press menu of a keypad match. The caller passes the
 * menu's string ids in the order the rows were shown, so a tapped position maps back to its action
 * through items. The listener works on the row and number it was created with, and on the
 * DialFilterHelper's fragment and helpers. If the helper has no fragment any more, a pick does
 * nothing.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog;

import sg.bigo.R;

/**
 * The long-press menu of a keypad match: each row is the string id it was added with, so one
 * listener serves the menus of friends, phone-book numbers and app users.
 */
class FilterRowMenuListener implements ActionSheetDialog.MenuListener {
    final DialFilterHelper filter;
    final FilterContactAdapter.ContactRowCursor row;
    final String number;
    /**
     * The string id of each menu row, in the order shown; a position indexes this array.
     */
    final int[] items;

    FilterRowMenuListener(DialFilterHelper filter, FilterContactAdapter.ContactRowCursor row, String number, int... items) {
        this.filter = filter;
        this.row = row;
        this.number = number;
        this.items = items;
    }

    @Override
    public void onMenuItemSelected(int position) {
        // A position outside the menu, or a helper without a fragment (its activity is needed
        // below), ends the call without any action.
        if (position < 0 || position >= items.length || filter.fragment == null) {
            return;
        }
        switch (items[position]) {
            case R.string.menu_call_history:
                // The call history is opened by the row's own chat and phone, not by the number
                // passed in.
                filter.startCallLog(row.chatId, row.phone);
                StatReporter.reportEvent("CallLogF_CallLog", null);
                break;
            case R.string.menu_add_contact:
                // The remark or name is used as the new contact's name; the empty string is passed
                // for the field after it.
                CallLogHelper2.addToContacts(filter.fragment.getActivity(), number, row.name, "", row.headIconUrl,
                        row.gender, filter.callLogListener);
                break;
            case R.string.menu_add_friend:
                // Opens the user's contact page by uid, passing 0L as the second argument.
                ContactNavigator.openContact(filter.fragment.getActivity(), row.uid, 0L);
                break;
            case R.string.menu_copy_phone_number:
                filter.copyNumber(row.name, number);
                StatReporter.reportEvent("CallLogF_CopyNum", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuCancelled() {
    }
}
