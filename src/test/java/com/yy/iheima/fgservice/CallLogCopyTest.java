/*
 * Checks that a call in the phone's call log reaches the app's calls table. A test provider
 * registered under the call log authority serves one missed call from an hour ago.
 * triggerCallLogScan only records a start request, so the test takes that intent and runs
 * FgWorkService itself. It then polls the app database until the copied row appears with the
 * phone's id 41 in cb_bill_id.
 */
package com.yy.iheima.fgservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import com.yy.iheima.StartProgram;
import com.yy.iheima.content.db.ContactDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening the keypad tab asks the background worker to copy the phone's calls: a missed call of
 * the phone's call log ends up in the app's call log.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogCopyTest {

    /** The phone's call log: the calls added, each (id, number, date, duration, type, new, read). */
    public static class PhoneCallLog extends ContentProvider {
        /**
         * Shared by every provider instance, so setUp clears it. Each entry must list its seven
         * values in the order of the cursor's columns.
         */
        public static final List<Object[]> calls = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Always the same seven columns. The projection, selection and sort order are ignored,
            // and every stored call is returned.
            MatrixCursor c = new MatrixCursor(new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                    CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NEW, CallLog.Calls.IS_READ});
            for (Object[] call : calls) {
                c.addRow(call);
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

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartProgram.bindServices(app);
        // One missed call of an hour ago.
        PhoneCallLog.calls.clear();
        // Id 41, date an hour before now, duration 0, missed type, new 1, read 0.
        PhoneCallLog.calls.add(new Object[] {41, "+16505550123", System.currentTimeMillis() - 3600000L, 0, CallLog.Calls.MISSED_TYPE, 1, 0});
        Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
    }

    @Test
    public void phoneCallIsCopiedIntoAppCallLog() throws Exception {
        FgWorkService.triggerCallLogScan(app);
        // Robolectric only records the start request, so the test takes the intent and runs the
        // service itself with create() and startCommand().
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FgWorkService.class, started).create().startCommand(0, 1);
        assertTrue("the phone's call was not copied", StartProgram.waitFor(() -> {
            ContactDatabase.init(app);
            Cursor c = ContactDatabase.getDatabase().rawQuery(
                    "SELECT _id FROM calls WHERE type = 3 AND cb_bill_id = '41'", null);
            boolean found = c.moveToFirst();
            c.close();
            return found;
        }));
    }
}
