/*
 * Tests that the app's copy of the phone book follows the phone's contacts. A test ContentProvider
 * is registered under the contacts authority and serves rows from a static list. The test then
 * calls ContactSyncHelper.syncNow() after each change and reads the copy back from
 * SubPhonebookProvider by data_id. One contact is added, then changed under the same ids, then
 * removed, and at the end the whole sub_phonebook table must be empty.
 */
package com.yy.iheima.contacts.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.yy.iheima.content.db.ContactDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.bigo.content.SubPhonebookProvider;

/**
 * The app's copy of the phone book (sub_phonebook) follows a contact that is added, changed and
 * removed in the phone's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncHelperTest {

    /** The phone's contacts: the Phone rows (columns of PhoneBookReader.CONTACT_PROJECTION), nothing else. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Shared by every test and every provider instance, so setUp clears it. Each row must
         * follow the column order of PhoneBookReader.CONTACT_PROJECTION.
         */
        public static final List<Object[]> phones = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns only the requested columns. A null projection falls back to a single _id
            // column.
            MatrixCursor c = new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            // Any other URI gets an empty cursor with the requested columns.
            if (uri.equals(Phone.CONTENT_URI)) {
                List<String> columns = Arrays.asList(PhoneBookReader.CONTACT_PROJECTION);
                for (Object[] row : phones) {
                    MatrixCursor.RowBuilder out = c.newRow();
                    for (String column : c.getColumnNames()) {
                        // Finds each requested column by name: the column at index k of
                        // CONTACT_PROJECTION takes row[k]. Columns not in the projection come back
                        // null.
                        out.add(columns.contains(column) ? row[columns.indexOf(column)] : null);
                    }
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ContactDatabase.init(context);
        // Cleared before the provider is registered, because the static list outlives the previous
        // test's instance.
        PhoneBook.phones.clear();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** A row in the order of PhoneBookReader.CONTACT_PROJECTION. */
    public static Object[] phone(long dataId, long contactId, String name, String number) {
        return new Object[]{dataId, dataId + 100, contactId, name, name, number, Phone.TYPE_MOBILE, null,
                "key" + contactId};
    }

    /**
     * Returns the name and format_phone of the first copied row with this data_id, or null when
     * there is none. The cursor is closed in finally.
     */
    private String[] copyOf(long dataId) {
        Cursor c = context.getContentResolver().query(SubPhonebookProvider.SubPhonebook.CONTENT_URI,
                new String[]{"name", "format_phone"}, "data_id = ?", new String[]{String.valueOf(dataId)}, null);
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void copyFollowsAddedChangedAndRemovedContact() {
        ContactSyncHelper helper = ContactSyncHelper.getInstance(context);
        PhoneBook.phones.add(phone(1, 10, "Ann", "+86 138 0013 8000"));
        assertTrue(helper.syncNow());
        String[] row = copyOf(1);
        assertEquals("Ann", row[0]);
        // The stored number loses its spaces: "+86 138 0013 8000" becomes "+8613800138000".
        assertEquals("+8613800138000", row[1]);

        // Same data id 1 and contact 10 as before, so the sync must update the existing copy
        // rather than add a second one.
        PhoneBook.phones.set(0, phone(1, 10, "Anna", "+86 139 0013 9000"));
        assertTrue(helper.syncNow());
        row = copyOf(1);
        assertEquals("Anna", row[0]);
        assertEquals("+8613900139000", row[1]);

        // An empty phone book must remove the copy.
        PhoneBook.phones.clear();
        assertTrue(helper.syncNow());
        assertEquals(null, copyOf(1));
        assertEquals(0, ContactDatabase.getDatabase().query("sub_phonebook", null, null, null, null, null, null)
                .getCount());
    }
}
