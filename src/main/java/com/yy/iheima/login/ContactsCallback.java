/*
 * Copies each account the server found onto the invite entry with the same phone number. The map
 * is keyed by the number in numeric form, and the server's string keys are converted before
 * lookup. Numbers that are not in the map, and null results, are skipped.
 */
package com.yy.iheima.login;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.fgservice.ContactSyncManager;
import com.yy.iheima.util.InviteeInfo;
import com.yy.iheima.util.PhoneNumUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the invite list's entries, keyed by the numeric phone, with the account the server found
 * behind each number.
 */
class ContactsCallback implements ContactSyncManager.Callback {
    final HashMap<Long, InviteeInfo> contactsMap;

    ContactsCallback(HashMap<Long, InviteeInfo> contactsMap) {
        this.contactsMap = contactsMap;
    }

    @Override
    public void onSynced(Map<String, ContactInfoStruct> byNumber) {
        for (Map.Entry<String, ContactInfoStruct> e : byNumber.entrySet()) {
            // Map.get returns null for a number that is not in the list, and the check below skips
            // that entry.
            InviteeInfo user = contactsMap.get(PhoneNumUtil.phoneToLong(e.getKey()));
            ContactInfoStruct info = e.getValue();
            if (user == null || info == null) {
                continue;
            }
            user.uid = info.uid;
            user.nickname = info.name;
            user.avatarUrl = info.headIconUrl;
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // so any such gender becomes 0.
            try {
                user.gender = Integer.parseInt(info.gender);
            } catch (NumberFormatException ex) {
                user.gender = 0;
            }
        }
    }
}
