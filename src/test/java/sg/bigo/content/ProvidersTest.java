/*
 * Drives each content provider through the application's ContentResolver. crud inserts a row,
 * finds it by one column, updates another column and reads the new value back, then deletes the
 * row and checks that the query comes back empty. Rows are built by values from a flat list of
 * column names and values. The last tests check that the URI returned by insert names only that
 * row, and that StrangerDao replaces a stranger saved twice under one phone rather than adding a
 * second row.
 */
package sg.bigo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yy.iheima.content.StrangerDao;
import com.yy.iheima.datatypes.YYStranger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each provider the manifest declares inserts, finds, changes and deletes a row of its table
 * through its URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Before
    public void freshDatabase() throws Exception {
    }

    /**
     * Takes column names and values in turn. A value is stored as an Integer or a Long when it is
     * one; anything else is cast to String, so other types throw ClassCastException, and an
     * odd-length list runs past the end of kv.
     */
    private static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            Object o = kv[i + 1];
            if (o instanceof Integer) {
                v.put((String) kv[i], (Integer) o);
            } else if (o instanceof Long) {
                v.put((String) kv[i], (Long) o);
            } else {
                v.put((String) kv[i], (String) o);
            }
        }
        return v;
    }

    /**
     * Inserts {@code row} through {@code uri}, reads it back by {@code key}, sets {@code column} to
     * {@code changed}, reads that back, deletes the row and checks it is gone.
     */
    private static void crud(Uri uri, ContentValues row, String key, String column, String changed) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNotNull(resolver.insert(uri, row));
        String where = key + " = ?";
        // getAsString turns an Integer or Long key into its decimal text, e.g. 7L becomes "7", for
        // use as the selection argument.
        String[] args = {row.getAsString(key)};
        // A count of exactly one also requires that no other row already holds this key value.
        assertEquals(1, count(resolver.query(uri, null, where, args, null)));
        // The new value is always a string, and the update must report one row changed; the column
        // need not be in the inserted row, e.g. phone for calls or token for orders.
        assertEquals(1, resolver.update(uri, values(column, changed), where, args));
        Cursor c = resolver.query(uri, new String[]{column}, where, args, null);
        assertTrue(c.moveToFirst());
        // getString reads the value back as text, so a numeric column is compared in text form,
        // e.g. status "2" for room invitations.
        assertEquals(changed, c.getString(0));
        c.close();
        assertEquals(1, resolver.delete(uri, where, args));
        assertEquals(0, count(resolver.query(uri, null, where, args, null)));
    }

    /**
     * Returns the row count and closes the cursor, so the queries in later steps leave no cursors
     * open.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void historyMessages() {
        crud(HistoryProvider.messagesUri, values("chat_id", 7L, "uid", 7, "seq", 1, "direction", 0, "status", 8,
                "content", "hi", "time", 1000L), "chat_id", "content", "hello");
    }

    @Test
    public void chats() {
        crud(ChatProvider.CONTENT_URI, values("chat_id", 9L, "uid", 9, "chat_name", ""), "chat_id", "chat_name", "Ann");
    }

    @Test
    public void calls() {
        crud(CallLogProvider.CALLS_URI, values("type", 1, "direction", 0, "date", 5L, "uid", 3, "chat_id", 3L,
                "cb_format_phone", "8613800138000"), "cb_format_phone", "phone", "13800138000");
    }

    @Test
    public void contactsInfo() {
        crud(ContactProvider.ContactInfoUris.CONTENT_URI, values("uid", 11, "name", "Bob", "phone", "8613900139000"),
                "uid", "name", "Bobby");
    }

    @Test
    public void friendRequests() {
        crud(FriendRequestProvider.CONTENT_URI, values("uid", 12, "type", 0, "name", "Cat", "hasHandled", 0,
                "isReaded", 0), "uid", "name", "Kat");
    }

    @Test
    public void groups() {
        crud(GroupProvider.groupsUri, values("sid", 13, "name", "Team", "timestamp", 2), "sid", "name", "Crew");
    }

    @Test
    public void orders() {
        crud(OrderHistoryProvider.orderHistoryUri, values("seqid", 1, "bigosvr_orderid", 14L, "productid", "credit_1"),
                "bigosvr_orderid", "token", "t0k");
    }

    @Test
    public void roomInvitations() {
        crud(ChatRoomProvider.CONTENT_URI_INVITATIONS, values("invite_uid", 15, "room_id", 99L, "time", 1L),
                "room_id", "status", "2");
    }

    @Test
    public void serverHistory() {
        crud(ServerHistoryProvider.CONTENT_URI, values("chat_id", 16L, "uid", 16, "content", "old"), "chat_id",
                "content", "older");
    }

    @Test
    public void strangers() {
        crud(StrangerProvider.CONTENT_URI, values("phone", "8613700137000", "name", "Shop"), "phone", "name", "Store");
    }

    @Test
    public void subPhonebook() {
        crud(SubPhonebookProvider.SubPhonebook.CONTENT_URI, values("data_id", 17L, "contact_id", 1L, "phone",
                "138 0013 8000", "format_phone", "13800138000"), "data_id", "name", "Dan");
    }

    @Test
    public void itemUriNamesOneRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // insert returns the row's own URI, which ends in its id; querying that URI must return
        // only this row, although two rows exist.
        Uri row = resolver.insert(StrangerProvider.CONTENT_URI, values("phone", "1", "name", "A"));
        resolver.insert(StrangerProvider.CONTENT_URI, values("phone", "2", "name", "B"));
        assertEquals(1, count(resolver.query(row, null, null, null, null)));
        // The item URI is rebuilt from the base URI and the parsed id, so deleting by id is
        // checked apart from reusing the returned URI.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(StrangerProvider.CONTENT_URI,
                ContentUris.parseId(row)), null, null));
        // One row left means only the second row survives; this assumes the table held no rows
        // before this test.
        assertEquals(1, count(resolver.query(StrangerProvider.CONTENT_URI, null, null, null, null)));
    }

    /** The app's StrangerDao saves a number's details, and saving them again replaces the row. */
    @Test
    public void strangerSavedAndReplaced() {
        Context app = RuntimeEnvironment.getApplication();
        YYStranger shop = new YYStranger();
        shop.phone = "8613700137001";
        shop.name = "Shop";
        // saveStranger returns true both for the first save and for the save that changes the
        // name.
        assertTrue(StrangerDao.saveStranger(app, shop));
        shop.name = "Store";
        assertTrue(StrangerDao.saveStranger(app, shop));
        assertEquals("Store", StrangerDao.getStrangerByPhone(app, shop.phone).name);
        // A single row for the phone shows that the second save replaced the first rather than
        // adding another row.
        assertEquals(1, count(app.getContentResolver().query(StrangerProvider.CONTENT_URI, null, "phone = ?",
                new String[]{shop.phone}, null)));
    }
}
