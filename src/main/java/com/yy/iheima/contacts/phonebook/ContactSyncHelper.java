/*
 * Mirrors the phone's contacts into sub_phonebook and tells the app when the copy changes.
 * startSync hands the work to one worker thread and folds requests that arrive during a run into
 * one more run. syncNow reads all numbers, and apply compares them by data id with the rows held
 * and writes the differences in one transaction. values builds each row, including its formatted
 * phone and pinyin search columns. Listeners hear start and end on the main thread, and observers
 * of CONTENT_URI and SYNC_URI are notified.
 */
package com.yy.iheima.contacts.phonebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.content.db.schema.SubPhonebookTable;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinConverter;
import com.yy.iheima.util.PinyinUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.bigo.content.SubPhonebookProvider;

/**
 * Keeps the app's copy of the phone book (the sub_phonebook table, one row per phone number)
 * following the phone's contacts: each sync reads them through PhoneBookReader and inserts the
 * numbers that are new, updates the changed ones and deletes the removed ones. A change of the
 * phone's contacts starts a sync by itself.
 */
public class ContactSyncHelper {

    /** Notified when the copy changed. */
    public static final Uri CONTENT_URI = SubPhonebookProvider.SubPhonebook.CONTENT_URI;
    /** Notified when a sync starts and ends. */
    public static final Uri SYNC_URI = Uri.parse("content://sg.bigo.provider.contact/sub_phonebook_sync");

    public interface SyncListener {
        default void onSyncStart() {
        }

        default void onSyncProgress(int progress) {
        }

        default void onSyncFinished() {
        }
    }

    public interface ContactSyncListener extends SyncListener {
    }

    private static ContactSyncHelper instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile SyncListener listener;
    /**
     * pending and running are guarded by the instance lock. running is true from a start until the
     * worker finds nothing pending.
     */
    private boolean pending;
    private boolean running;

    public static synchronized ContactSyncHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContactSyncHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ContactSyncHelper(Context context) {
        this.context = context;
        // The database is initialized before the observer can start any sync that touches it.
        ContactDatabase.init(context);
        try {
            // Descendant changes are included, so a change to any contact starts a sync. The
            // callback runs on the main thread and only queues work.
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    new ContentObserver(mainHandler) {
                        @Override
                        public void onChange(boolean selfChange) {
                            startSync();
                        }
                    });
        } catch (SecurityException e) {
            // Without the contacts permission there is nothing to follow.
        }
    }

    public void setListener(SyncListener l) {
        listener = l;
    }

    public void setSyncListener(ContactSyncListener l) {
        listener = l;
    }

    /**
     * Runs a sync in the background; one asked for while another runs follows it.
     */
    public void startSync() {
        synchronized (this) {
            // A request during a run only sets pending, so three requests during one run give a
            // single extra run.
            if (running) {
                pending = true;
                return;
            }
            running = true;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean again;
                do {
                    try {
                        syncNow();
                    } catch (RuntimeException e) {
                        // The database went away under the sync (as on logout): the next sync runs anew.
                        BigoLog.error("ContactSyncHelper", "sync failed", e);
                    }
                    // Reading pending and clearing running under one lock means a request arriving
                    // now is either seen here or starts a new worker; it is never lost.
                    synchronized (ContactSyncHelper.this) {
                        again = pending;
                        pending = false;
                        // running stays true while another pass follows, so no second worker is
                        // started meanwhile.
                        running = again;
                    }
                } while (again);
            }
        });
    }

    /**
     * On logout: the copy is dropped; the next sync builds it anew.
     */
    public void reset() {
        SQLiteDatabase db = ContactDatabase.getDatabase();
        if (db != null) {
            // An emptied table makes the next sync insert every number again.
            SubPhonebookTable.clearTable(db);
        }
        ContactManager.getInstance().reset();
    }

    /**
     * One sync on the calling thread. False when the phone's contacts could not be read.
     */
    boolean syncNow() {
        // The start is announced before the read, and loading is set so ContactManager callers can
        // see a sync in progress.
        post(0);
        ContactManager.getInstance().setLoading(true);
        context.getContentResolver().notifyChange(SYNC_URI, null);
        boolean changed = false;
        boolean ok = false;
        try {
            List<ContactInfo> phones = PhoneBookReader.readAllContacts(context);
            SQLiteDatabase db = ContactDatabase.getDatabase();
            // A null list means the contacts could not be read, and the copy is then left as it
            // is. An empty list, by contrast, would delete every row.
            if (phones != null && db != null) {
                ok = true;
                changed = apply(db, phones);
            }
        } finally {
            // loading is lowered even when reading or writing throws. Such a throw leaves through
            // here, so the end notifications below are not sent for that run.
            ContactManager.getInstance().setLoading(false);
        }
        // Observers and listeners hear of a change only when a row was inserted, updated or
        // deleted.
        if (changed) {
            context.getContentResolver().notifyChange(CONTENT_URI, null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ContactManager.getInstance().notifyContactChanged();
                }
            });
        }
        context.getContentResolver().notifyChange(SYNC_URI, null);
        post(100);
        return ok;
    }

    private boolean apply(SQLiteDatabase db, List<ContactInfo> phones) {
        // data_id -> _id, and what the copy holds of that number
        Map<Long, Long> rowIds = new HashMap<Long, Long>();
        Map<Long, String> held = new HashMap<Long, String>();
        Cursor c = db.query(SubPhonebookTable.tableName, new String[]{"_id", "data_id", "contact_id", "name", "phone",
                "phone_type", "phone_type_label", "company", "position", "version"}, null, null, null, null, null);
        while (c.moveToNext()) {
            // Keyed by data_id, the id of the number in the phone's contacts, so a number is
            // followed across edits.
            rowIds.put(c.getLong(1), c.getLong(0));
            // The fingerprint joins the compared fields with "|". A NULL version reads as 0 here,
            // matching the 0 that values writes for a null version.
            held.put(c.getLong(1), c.getLong(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getInt(5)
                    + "|" + c.getString(6) + "|" + c.getString(7) + "|" + c.getString(8) + "|" + c.getInt(9));
        }
        c.close();
        boolean changed = false;
        db.beginTransaction();
        try {
            for (ContactInfo p : phones) {
                // Only these fields are compared, so a change only in lookup key or raw contact id
                // leaves the row as it is.
                String now = p.contactId + "|" + p.name + "|" + p.phone + "|" + p.type + "|" + p.label + "|"
                        + p.company + "|" + p.positionTitle + "|" + (p.version == null ? 0 : p.version.intValue());
                // Removing each match leaves in rowIds only the rows whose number is gone. A
                // data_id listed twice is inserted again on its second appearance.
                Long rowId = rowIds.remove(p.dataId);
                if (rowId == null) {
                    db.insert(SubPhonebookTable.tableName, null, values(p));
                    changed = true;
                } else if (!now.equals(held.get(p.dataId))) {
                    db.update(SubPhonebookTable.tableName, values(p), "_id = ?", new String[]{String.valueOf(rowId)});
                    changed = true;
                }
            }
            for (Long gone : rowIds.values()) {
                db.delete(SubPhonebookTable.tableName, "_id = ?", new String[]{String.valueOf(gone)});
                changed = true;
            }
            // Without this mark, endTransaction rolls everything back, so a failure part way
            // through writes nothing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed;
    }

    private ContentValues values(ContactInfo p) {
        ContentValues v = new ContentValues();
        v.put(SubPhonebookTable.dataIdColumn, p.dataId);
        v.put(SubPhonebookTable.contactIdColumn, p.contactId);
        v.put(SubPhonebookTable.rawContactIdColumn, p.rawContactId);
        // The linked raw contact id is written as the row's own raw contact id.
        v.put(SubPhonebookTable.linkedRawContactIdColumn, p.rawContactId);
        v.put(SubPhonebookTable.lookupKeyColumn, p.lookupKey);
        v.put(SubPhonebookTable.nameColumn, p.name);
        v.put(SubPhonebookTable.phoneColumn, p.phone);
        // Stored in the form ContactManager.format gives, which is what every lookup by
        // format_phone compares against.
        v.put(SubPhonebookTable.formatPhoneColumn, ContactManager.format(p.phone));
        v.put(SubPhonebookTable.phoneTypeColumn, p.type);
        v.put(SubPhonebookTable.phoneTypeLabelColumn, p.label);
        v.put(SubPhonebookTable.companyColumn, p.company);
        v.put(SubPhonebookTable.positionColumn, p.positionTitle);
        v.put(SubPhonebookTable.versionColumn, p.version == null ? 0 : p.version.intValue());
        // The pinyin, initials, T9 and sort columns are written only for a named contact. An
        // update to an empty name leaves the old values of these columns in place.
        if (!TextUtils.isEmpty(p.name)) {
            String[] pinyins = PinyinUtils.toPinyins(context, p.name);
            String pinyin = PinyinUtils.getPinyin1(pinyins);
            v.put(SubPhonebookTable.pinyin1Column, pinyin);
            String initials = PinyinUtils.getPinyin2(pinyins);
            v.put(SubPhonebookTable.pinyin2Column, initials);
            v.put(SubPhonebookTable.t91Column, PinyinConverter.toT9(pinyin));
            v.put(SubPhonebookTable.t92Column, PinyinConverter.toT9(initials));
            v.put(SubPhonebookTable.sortPinyinNameColumn, PinyinUtils.getSortName(pinyin, p.name));
        }
        return v;
    }

    private void post(final int progress) {
        // The listener is read once, so one set meanwhile does not get only part of the calls.
        final SyncListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 0 announces the start. Any other value, 100 from syncNow, reports progress and
                // then the finish.
                if (progress == 0) {
                    l.onSyncStart();
                } else {
                    l.onSyncProgress(progress);
                    l.onSyncFinished();
                }
            }
        });
    }
}
