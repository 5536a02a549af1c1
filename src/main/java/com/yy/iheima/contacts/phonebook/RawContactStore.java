/*
 * Reads, through the contacts content provider, which raw contacts belong to a given phone-book
 * contact, with each one's VERSION. Callers can compare these pairs with a later read to see
 * whether any raw contact changed in between. One instance serves the process and holds only the
 * application context.
 */
package com.yy.iheima.contacts.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw contacts that make up one of the phone's contacts, each with the VERSION the phone
 * book gives it, so that PhoneBookReader can check they are unchanged before it deletes them.
 */
public class RawContactStore {

    private static RawContactStore sInstance;

    private final Context context;

    private RawContactStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context decides the instance; the contexts of later callers are ignored.
     */
    public static synchronized RawContactStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RawContactStore(context);
        }
        return sInstance;
    }

    /**
     * (raw contact id, version) of each raw contact of the contact, or null when the phone book
     * can't be read.
     */
    public List<Pair<Integer, Integer>> getRawContacts(int contactId) {
        Cursor cursor;
        try {
            // Raw contacts flagged DELETED are left out, so only live ones are returned; the order
            // is whatever the provider gives.
            cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID, RawContacts.VERSION},
                    RawContacts.CONTACT_ID + " = ? AND " + RawContacts.DELETED + " <> 1",
                    new String[]{String.valueOf(contactId)}, null);
        } catch (Exception e) {
            // Any failure of the query itself, such as a missing contacts permission, gives null
            // rather than an exception.
            return null;
        }
        if (cursor == null) {
            return null;
        }
        // A contact with no live raw contacts gives an empty list, which is told apart from null,
        // the failed read.
        List<Pair<Integer, Integer>> result = new ArrayList<Pair<Integer, Integer>>();
        try {
            while (cursor.moveToNext()) {
                // Column 0 is _ID and column 1 is VERSION, in the order of the projection above.
                result.add(new Pair<Integer, Integer>(cursor.getInt(0), cursor.getInt(1)));
            }
        } finally {
            // The cursor is closed even when a read throws.
            cursor.close();
        }
        return result;
    }
}
