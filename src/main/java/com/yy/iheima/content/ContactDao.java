/*
 * Reads and writes contact rows through the contact content provider, mapping cursor rows to
 * ContactStruct objects and objects back to ContentValues. The query helpers build selections on
 * the uid, friend and blocked columns and close their cursors before returning. Most catch
 * provider exceptions and then return null, an empty set or false. The blocking methods read
 * existing rows with getContactsByUids, change the blocked field in memory, and write the rows
 * back through addOrUpdateContacts, which marks every written row as a friend. updateContactPinyin
 * batches updates that derive pinyin, T9 and sort keys from name and remark.
 */
package com.yy.iheima.content;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.yy.iheima.contacts.ContactStruct;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinConverter;
import com.yy.iheima.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import sg.bigo.content.ContactProvider;

/**
 * Holds only static helpers and no state, so each call makes its own query or update through the
 * given Context's ContentResolver.
 */
@SuppressLint("UseSparseArrays")
public class ContactDao {
    
    /**
     * gen ContactStruct from cursor.
     */
    public static ContactStruct fromCursor(Cursor cursor) {
        ContactStruct contact = new ContactStruct();
        // Reads the cursor's current row, so the caller must already have positioned it, for
        // example with moveToFirst.
        fillFromCursor(cursor, contact);
        return contact;
    }

    /**
     * fill ContactStruct from cursor.
     */
    public static void fillFromCursor(Cursor cursor, ContactStruct contact) {
        // getColumnIndex gives -1 for a column missing from the projection, so the cursor must
        // include all six columns; getContact and getContactsByUids pass a null projection to get
        // every column.
        contact.phone = cursor.getString(cursor.getColumnIndex("phone"));
        contact.pinyin1 = cursor.getString(cursor.getColumnIndex("pinyin1"));
        contact.name = cursor.getString(cursor.getColumnIndex("name"));
        contact.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        contact.blocked = cursor.getInt(cursor.getColumnIndex("blocked"));
        contact.remark = cursor.getString(cursor.getColumnIndex("remark"));
    }

    /**
     * Get ContactStruct by uid.
     */
    public static ContactStruct getContact(Context ctx, int uid) {
        ContactStruct result = null;
        // The uid is appended as the last path segment, and at most the first returned row is
        // converted.
        Uri uri = ContentUris.withAppendedId(ContactProvider.ContactUris.CONTACTS_PREFIX_URI, uid);
        Cursor cursor = null;
        try {
            // An exception from the resolver is swallowed and leaves cursor null, so null is
            // returned both on failure and when no row matches.
            cursor = ctx.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = ContactDao.fromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Get all contacts by uids.
     */
    public static List<ContactStruct> getContactsByUids(Context ctx, List<Integer> uids) {
        // Stays null, not an empty list, for null or empty uids, a failed query or no matching
        // rows, so callers must check for null before size.
        List<ContactStruct> result = null;
        Cursor cursor = null;
        if (uids != null && !uids.isEmpty()) {
            // Builds an IN list from the integers, e.g. uids [5, 9, 12] give "(5,9,12)" and the
            // selection "uid in (5,9,12)"; the count check keeps a comma off the last element.
            final StringBuilder selectionBuffer = new StringBuilder();
            selectionBuffer.append("(");
            final int numUids = uids.size();
            int count = 0;
            for (Integer uid : uids) {
                selectionBuffer.append(uid);
                if (++count < numUids) {
                    selectionBuffer.append(",");
                }
            }
            selectionBuffer.append(")");
            try {
                cursor = ctx.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI, null,
                        "uid in " + selectionBuffer.toString(), null, null);
            } catch (Exception e) {
            }
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<ContactStruct>();
                do {
                    result.add(ContactDao.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Removes the friend.
     */
    public static boolean removeFriend(Context ctx, int uid) {
        // Starts at -1 so that a thrown SQLException, which leaves it unchanged, returns false
        // just as zero matched rows does. Only android.database.SQLException is caught, so other
        // runtime exceptions reach the caller.
        int rowsUpdated = -1;
        try {
            final ContentValues values = new ContentValues();
            // Clears the friend flag with an update instead of deleting, so name, phone, remark
            // and blocked stay in the row.
            values.put("friend", 0);
            rowsUpdated = ctx.getContentResolver().update(ContactProvider.ContactUris.CONTENT_URI, values,
                    "uid=?", new String[] {String.valueOf(uid)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rowsUpdated > 0;
    }

    /**
     * Get all friends' uids.
     */
    public static HashSet<Integer> getFriendUids(Context ctx) {
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI, new String[] {
                "uid"
            }, "friend=1", null, null);
        } catch (Exception e) {
        }
        // The set is never null; it is empty when the query throws or no row has friend=1.
        HashSet<Integer> friendUids = new HashSet<Integer>();
        if (cursor != null && cursor.moveToFirst()) {
            // Looked up once outside the loop since the projection holds only uid.
            final int columnIndex = cursor.getColumnIndex("uid");
            do {
                friendUids.add(cursor.getInt(columnIndex));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return friendUids;
    }

    /**
     * Add or update all contacts.
     */
    public static void addOrUpdateContacts(Context ctx, Collection<? extends ContactStruct> contacts) {
        // Null or empty input writes nothing and logs nothing.
        if (contacts != null && !contacts.isEmpty()) {
            final int numContacts = contacts.size();
            // One ContentValues per contact, filled in iteration order; idx cannot pass
            // numContacts because the array is sized from the same collection.
            ContentValues[] cvs = new ContentValues[numContacts];
            int idx = 0;
            for (ContactStruct contact : contacts) {
                final ContentValues values = new ContentValues();
                values.put("uid", contact.uid);
                values.put("name", contact.name);
                values.put("phone", contact.phone);
                values.put("blocked", contact.blocked);
                values.put("remark", contact.remark);
                // Every written row gets friend=1, including rows rewritten only to change blocked
                // by setBlockedByUids and updateBlockedStates.
                values.put("friend", 1);
                values.put("__sql_insert_or_replace__", true);
                cvs[idx++] = values;
            }

            // bulkInsert returns the count the provider reports; an exception leaves it 0, and any
            // shortfall, e.g. 3 of 5, is only logged, not retried or thrown.
            int rowsInserted = 0;
            try {
                rowsInserted = ctx.getContentResolver().bulkInsert(ContactProvider.ContactUris.CONTENT_URI, cvs);
            } catch (Exception e) {
            }
            if (rowsInserted != numContacts) {
                BigoLog.error("bigo-database", "addOrUpdateContacts partial failed, succ:"
                        + rowsInserted + ",total:" + numContacts);
            }
        }
    }

    /**
     * Set whether contact is blocked.
     */
    public static void setBlockedByUids(Context ctx, Vector<Integer> uids, byte blocked) {
        if (ctx != null) {
            // Copies the Vector into a List because getContactsByUids takes a List.
            List<Integer> uidsDt = new ArrayList<Integer>();
            if (uids != null && uids.size() > 0) {
                for (Integer uid : uids) {
                    uidsDt.add((int) uid);
                }

                // Any byte other than 1 is stored as unblocked, e.g. 2 or -1 both become 0.
                int isBlocked;
                if (blocked == 1) {
                    isBlocked = 1;
                } else {
                    isBlocked = 0;
                }
                // Only uids that already have a stored row are changed, since the rows written
                // back come from this query.
                List<ContactStruct> contacts = getContactsByUids(ctx, uidsDt);
                if (contacts != null && contacts.size() > 0) {
                    for (ContactStruct contactDt : contacts) {
                        contactDt.blocked = isBlocked;
                    }
                    // The whole row is rewritten, so the other columns keep the values the query
                    // returned.
                    addOrUpdateContacts(ctx, contacts);
                }
            }
        }
    }

    /**
     * set whether contacts is blocked, contacts in blockedUids, is blocked
     */
    public static void updateBlockedStates(Context context, Vector<Integer> blockedUids,
            Vector<Integer> friendUids) {
        if (context != null) {
            // A uid in both vectors is added twice; the IN selection still matches that row once.
            List<Integer> uids = new ArrayList<Integer>();
            if (blockedUids != null && blockedUids.size() > 0) {
                for (Integer uid : blockedUids) {
                    uids.add((int) uid);
                }
            }
            if (friendUids != null && friendUids.size() > 0) {
                for (Integer uid : friendUids) {
                    uids.add((int) uid);
                }
            }
            // With both vectors null or empty the list is empty, getContactsByUids returns null,
            // and nothing is written.
            List<ContactStruct> contacts = getContactsByUids(context, uids);
            if (contacts != null && contacts.size() > 0) {
                for (ContactStruct contact : contacts) {
                    // Membership in blockedUids wins: a uid in both vectors is stored as 1, and a
                    // uid only in friendUids is stored as 0.
                    if (blockedUids != null && blockedUids.contains(contact.uid)) { // blocked contact
                        contact.blocked = 1; // 1 表示在黑名单中
                    } else { // friend or other contact
                        contact.blocked = 0; // 0 表示不在黑名单中
                    }
                }
                addOrUpdateContacts(context, contacts);
            }
        }
    }

    /**
     * Get all blocked users uids.
     */
    public static HashSet<Integer> getBlockedUids(Context ctx) {
        // Stays null only when ctx is null; otherwise a set is returned, empty when the query
        // fails or no row has blocked=1.
        HashSet<Integer> blockedUids = null;

        Cursor cursor = null;
        if (ctx != null) {

            String selection = "blocked = ?";
            String[] selectionArgs = new String[] {
                String.valueOf(1)
            };

            try {
                cursor = ctx.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI, new String[] {
                    "uid"
                }, selection, selectionArgs, null);
            } catch (Exception e) {
            }
            blockedUids = new HashSet<Integer>();

            if (cursor != null) {
                // A new cursor sits before the first row, so moveToNext alone visits every row.
                while (cursor.moveToNext()) {
                    blockedUids.add(cursor.getInt(cursor.getColumnIndex("uid")));
                }

                cursor.close();
            }
        }

        return blockedUids;
    }

    /**
     * Whether user is blocked.
     */
    public static boolean isBlocked(Context context, int uid) {
        boolean isBlocked = false;
        if (context != null) {
            // Both uid and the value 1 are bound as selection arguments; any matching row means
            // the user is blocked.
            String selection = "uid = ?" + " AND " + "blocked = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(uid), String.valueOf(1)
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI,
                        null, selection, selectionArgs, null);
            } catch (Exception e) {
            }

            if (cursor != null) {
                // moveToFirst is true exactly when at least one row matched.
                isBlocked = cursor.moveToFirst();
                cursor.close();
            }
        }
        return isBlocked;
    }
    
    /**
     * Whether user is our friend.
     */
    public static boolean isFriend(Context context, int uid) {
        // Same pattern as isBlocked against the friend column; a null context or failed query
        // gives false.
        boolean isFriend = false;
        if (context != null) {
            String selection = "uid = ?" + " AND " + "friend = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(uid), String.valueOf(1)
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI,
                        null, selection, selectionArgs, null);
            } catch (Exception e) {
            }

            if (cursor != null) {
                isFriend = cursor.moveToFirst();
                cursor.close();
            }
        }
        return isFriend;
    }

    /**
     * Issues only updates, one per contact addressed by its uid path, rewriting name, phone and
     * remark; null or empty input returns before any work.
     */
    public static void updateContactPinyin(Context ctx, List<ContactStruct> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
        for (ContactStruct contact : contacts) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(ContactProvider.ContactUris.CONTACTS_PREFIX_URI,
                        contact.uid));
            builder.withValue("name", contact.name);
            builder.withValue("phone", contact.phone);
            builder.withValue("remark", contact.remark);
            opList.add(builder.build());
            // From a non-null name it derives two pinyin strings, their PinyinConverter.toT9 forms
            // and a sort key from the pinyins and the name itself.
            if (contact.name != null) {
                String[] pinyins = PinyinUtils.toPinyins(ctx, contact.name);
                String pinyin1 = PinyinUtils.getPinyin1(pinyins);
                String pinyin2 = PinyinUtils.getPinyin2(pinyins);
                String sortKey = PinyinUtils.getSortPinyin(pinyins, contact.name);
                builder.withValue("pinyin1", pinyin1);
                builder.withValue("pinyin2", pinyin2);
                builder.withValue("name_t91", PinyinConverter.toT9(pinyin1));
                builder.withValue("name_t92", PinyinConverter.toT9(pinyin2));
                builder.withValue("sort_pinyin_name", sortKey);
            }
            // The remark gets the same set of derived keys, written to the remark_ and
            // sort_pinyin_remark columns.
            if (contact.remark != null) {
                String[] pinyins = PinyinUtils.toPinyins(ctx, contact.remark);
                String pinyin1 = PinyinUtils.getPinyin1(pinyins);
                String pinyin2 = PinyinUtils.getPinyin2(pinyins);
                String sortKey = PinyinUtils.getSortPinyin(pinyins, contact.remark);
                builder.withValue("remark_pinyin1", pinyin1);
                builder.withValue("remark_pinyin2", pinyin2);
                builder.withValue("remark_t91", PinyinConverter.toT9(pinyin1));
                builder.withValue("remark_t92", PinyinConverter.toT9(pinyin2));
                builder.withValue("sort_pinyin_remark", sortKey);
            }
        }

        try {
            // All operations go to the provider authority in one applyBatch call; a failure is
            // only printed, so the caller learns nothing about which updates took effect.
            ctx.getContentResolver().applyBatch("sg.bigo.provider.contact", opList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like removeFriend but for many uids in one update; the updated row count and any exception
     * are discarded.
     */
    public static void clearFriends(Context context, Collection<Integer> uids) {
        if (uids == null || uids.isEmpty()) {
            return;
        }

        final StringBuilder selectionBuffer = new StringBuilder();
        // e.g. uids {3, 7} produce "uid IN (3,7)"; each element is unboxed with intValue.
        selectionBuffer.append("uid IN (");
        final int numUids = uids.size();
        int idx = 0;
        for (Integer uid : uids) {
            selectionBuffer.append(uid.intValue());
            if (++idx < numUids) {
                selectionBuffer.append(",");
            }
        }
        selectionBuffer.append(")");

        ContentValues values = new ContentValues();
        values.put("friend", 0);
        try {
            context.getContentResolver().update(ContactProvider.ContactUris.CONTENT_URI, values,
                    selectionBuffer.toString(), null);
        } catch (Exception e) {
        }
    }

    /**
     * Changes only the remark column for rows matching the uid and returns nothing; the remark
     * pinyin, T9 and sort columns are not recomputed here.
     */
    public static void updateRemark(Context context, int uid, String remark) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        try {
            context.getContentResolver().update(ContactProvider.ContactUris.CONTENT_URI,
                    values, "uid=" + uid, null);
        } catch (Exception e) {
        }
    }
}
