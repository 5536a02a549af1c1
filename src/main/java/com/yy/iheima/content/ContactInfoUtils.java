/*
 * Reads and writes cached contact records, mostly through the content resolver against
 * ContactProvider's contact-info and contact URIs and SubPhonebookProvider, and in three places
 * directly on the SQLite database obtained after ContactDatabase.init. Cursor rows become either a
 * full ContactInfoStruct with a BusinessCard or a SimpleContactStruct holding display name,
 * pinyin, icon and blocked flag. Several readers pick a display name in the order remark, then the
 * sub-phonebook name found by phone, then the stored name. Batch lookups inline a "uid IN (...)"
 * clause built from a uid collection. Most methods catch provider exceptions and fall back to
 * null, an empty collection or -1, and two lazily compiled SQLite statements are kept in static
 * fields across calls.
 */
package com.yy.iheima.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.yy.iheima.contacts.BusinessCard;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinUtils;
import com.yy.iheima.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import sg.bigo.content.ContactProvider;
import sg.bigo.content.SubPhonebookProvider;

/**
 * Provide utility methods for dealing with phone contact information and cache
 */
public class ContactInfoUtils {

    /**
     * These table-qualified names are used in the projection, selection and sort order of the
     * ContactUris queries, while the cursors those queries return are read back by bare names such
     * as "uid" and "remark".
     */
    private static final String COL_UID = "contacts_info.uid";
    private static final String COL_NAME = "contacts_info.name";
    private static final String COL_PHONE = "contacts_info.phone";
    private static final String COL_PINYIN1 = "contacts_info.pinyin1";
    private static final String COL_BLOCKED = "contacts_info.blocked";
    private static final String COL_REMARK = "contacts_info.remark";
    private static final String COL_REMARK_PINYIN1 = "contacts_info.remark_pinyin1";
    private static final String COL_HEAD_ICON_URL = "contacts_info.head_icon_url";
    private static final String COL_VERSION = "contacts_info.version";

    /**
     * Projection shared by getFriendSimpleContact and getFriendSimpleContacts; "gender" is the
     * only entry listed without the table prefix.
     */
    private static final String[] contactProjection = new String[]{
            COL_UID,
            COL_NAME,
            COL_PHONE,
            COL_PINYIN1,
            COL_BLOCKED,
            COL_REMARK,
            COL_REMARK_PINYIN1,
            COL_HEAD_ICON_URL,
            "gender"
    };

    /**
     * Projection for getFriendVersions, which needs only the uid and version of each friend row.
     */
    private static final String[] uidVersionProjection = new String[]{
            COL_UID, COL_VERSION
    };

    /**
     * Wraps fillContactInfo with a fresh struct; the cursor must already sit on a row, because
     * this method never moves it.
     */
    public static ContactInfoStruct readContactInfo(Cursor cursor) {
        ContactInfoStruct info = new ContactInfoStruct();
        fillContactInfo(cursor, info);
        return info;
    }

    /**
     * Copies the current row into an existing struct by looking up each column by name, so the
     * cursor must carry every listed column, as the full-row queries with a null projection do.
     * The cursor position is left unchanged, which lets callers loop over rows and call this once
     * per row.
     */
    public static void fillContactInfo(Cursor cursor, ContactInfoStruct info) {
        final int huanju_col = cursor.getColumnIndex("huanju_id");
        final int phone_col = cursor.getColumnIndex("phone");
        final int name_col = cursor.getColumnIndex("name");
        final int email_col = cursor.getColumnIndex("email");
        final int remark_col = cursor.getColumnIndex("remark");
        final int gender_col = cursor.getColumnIndex("gender");
        final int birthday_col = cursor.getColumnIndex("birthday");
        final int uid_col = cursor.getColumnIndex("uid");
        final int version_col = cursor.getColumnIndex("version");
        final int head_icon_url_col = cursor.getColumnIndex("head_icon_url");
        final int head_icon_url_big_col = cursor.getColumnIndex("head_icon_url_big");
        final int report_col = cursor.getColumnIndex("report");
        final int type_col = cursor.getColumnIndex("type");
        final int card_foreign_name_col = cursor.getColumnIndex("foreign_name");
        final int card_company_col = cursor.getColumnIndex("company");
        final int card_department_col = cursor.getColumnIndex("department");
        final int card_post_col = cursor.getColumnIndex("post");
        final int card_display_email_col = cursor.getColumnIndex("display_email");
        final int card_city_col = cursor.getColumnIndex("city");
        final int show_phone_col = cursor.getColumnIndex("show_phone");
        info.huanjuId = cursor.getString(huanju_col);
        info.phone = cursor.getString(phone_col);
        info.name = cursor.getString(name_col);
        info.email = cursor.getString(email_col);
        info.remark = cursor.getString(remark_col);
        info.gender = cursor.getString(gender_col);
        info.birthday = cursor.getString(birthday_col);
        info.uid = cursor.getInt(uid_col);
        info.version = cursor.getInt(version_col);
        info.headIconUrl = cursor.getString(head_icon_url_col);
        info.headIconUrlBig = cursor.getString(head_icon_url_big_col);
        info.report = cursor.getInt(report_col);
        info.type = cursor.getInt(type_col);
        // Unlike the other fields, blocked is looked up and read in one step, inline.
        info.blocked = cursor.getInt(cursor.getColumnIndex("blocked"));

        // A BusinessCard is created for every row, even when all its columns are null, so after
        // this method the struct's businessCard is never null.
        BusinessCard card = new BusinessCard();
        card.foreignName = cursor.getString(card_foreign_name_col);
        card.company = cursor.getString(card_company_col);
        card.department = cursor.getString(card_department_col);
        card.post = cursor.getString(card_post_col);
        card.displayEmail = cursor.getString(card_display_email_col);
        card.city = cursor.getString(card_city_col);
        // Only a stored value of exactly 1 counts as shown; 0, 2 or any other number gives false.
        info.showPhone = cursor.getInt(show_phone_col) == 1;
        info.businessCard = card;
    }

    /**
     * get one Contact Info from database
     */
    public static ContactInfoStruct getContactInfo(Context context, int uid) {
        // The uid is appended to UID_URI as a path id and no selection is passed, so the provider
        // resolves the row from the URI alone. Only the first row is read, and null comes back
        // when there is no row, no cursor or any exception.
        ContactInfoStruct info = null;
        Uri uri = ContentUris.withAppendedId(ContactProvider.ContactInfoUris.UID_URI, uid);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = ContactInfoUtils.readContactInfo(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure during the query or the row read discards a partly filled struct, so
            // callers see only complete results or null.
            info = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Returns a contact whose huanju id or email equals the given account; a null context or empty
     * account skips the query and returns null.
     */
    public static ContactInfoStruct getContactInfoByAccount(Context context, String account) {
        ContactInfoStruct info = null;

        if (context != null && !StringUtils.isEmpty(account)) {
            Cursor cursor = null;
            // The same account string is bound to both placeholders, so one lookup matches either
            // field.
            String config = "huanju_id = ? OR email = ? ";
            String[] args = {account, account};

            try {
                cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI, null, config, args, null);
            } catch (Exception e) {
            }

            if (cursor != null) {
                // A result is returned only for exactly one matching row; if one row matches by
                // huanju id and another by email, the count is 2 and null is returned.
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    info = ContactInfoUtils.readContactInfo(cursor);
                }
                cursor.close();
            }
        }

        return info;
    }

    /**
     * Compiled lazily on the first getHeadIconUrl call against the database available at that
     * time, then reused by every later call with a new uid bound each time.
     */
    private static SQLiteStatement headIconStatement;

    /**
     * get friend's head icon
     */
    public static String getHeadIconUrl(Context context, int uid) {
        // init must run before getDatabase so that the database handle is available; a null handle
        // makes the method return null.
        ContactDatabase.init(context);
        SQLiteDatabase db = ContactDatabase.getDatabase();
        if (db != null) {
            if (headIconStatement == null)
                headIconStatement = db.compileStatement("SELECT head_icon_url FROM contacts_info WHERE uid = ? LIMIT 1");
            // Binding replaces whatever uid the shared statement held from the previous call.
            headIconStatement.bindLong(1, uid);
            try {
                // simpleQueryForString throws SQLiteDoneException when no row matches, which is
                // caught so an unknown uid yields null.
                return headIconStatement.simpleQueryForString();
            } catch (SQLiteDoneException ex) {
            }
        }

        return null;
    }

    /**
     * get all uids from database
     */
    public static HashSet<Integer> getAllUids(Context context) {
        // Collected into a set, so uids that appear on several rows are reported once; a failed
        // query gives an empty set.
        HashSet<Integer> uids = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI, new String[]{"uid"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int uid_col = cursor.getColumnIndex("uid");
                // The moveToFirst check guarantees a valid row before the isAfterLast loop reads
                // the first uid.
                while (!cursor.isAfterLast()) {
                    uids.add(cursor.getInt(uid_col));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return uids;
    }

    /**
     * get all basic contact info
     */
    public static List<ContactInfoStruct> getAllBasicContacts(Context context) {
        // Loads only uid, phone and head icon URL per row, leaving every other struct field at its
        // default.
        String[] columns = new String[]{
                "uid",
                "phone",
                "head_icon_url",
        };
        // The result stays null when the query throws or returns no cursor, but becomes an empty
        // list when the cursor simply has no rows, so callers can tell the two apart.
        List<ContactInfoStruct> results = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI,
                    columns,
                    null,
                    null,
                    null);
        } catch (Exception e) {
        }

        if (cursor != null) {
            results = new ArrayList<ContactInfoStruct>();
            if (cursor.moveToFirst()) {
                final int uid_col = cursor.getColumnIndex("uid");
                final int phone_col = cursor.getColumnIndex("phone");
                final int head_icon_url_col = cursor.getColumnIndex("head_icon_url");
                do {
                    ContactInfoStruct i = new ContactInfoStruct();
                    i.uid = cursor.getInt(uid_col);
                    i.phone = cursor.getString(phone_col);
                    i.headIconUrl = cursor.getString(head_icon_url_col);
                    results.add(i);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return results;
    }

    /**
     * query simple contacts by a collection of uids
     */
    public static ArrayList<SimpleContactStruct> getSimpleContacts(Context context, Collection<Integer> uids) {
        ArrayList<SimpleContactStruct> friends;
        if (uids != null && !uids.isEmpty()) {
            // Builds a selection with the uids inlined; for uids 3, 7 and 9 the counter appends
            // commas only while i is below the total of 3, giving "uid IN (3,7,9)" with no
            // trailing comma. An empty or null collection skips the query and returns an empty
            // list.
            StringBuilder sb = new StringBuilder("uid");
            sb.append(" IN (");
            final int totalSize = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                sb.append(uid);
                i++;
                if (i < totalSize)
                    sb.append(",");
            }
            sb.append(")");
            // This query is not wrapped in a try block, so a provider exception here reaches the
            // caller.
            Cursor cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI,
                    null, sb.toString(), null, null);
            // readSimpleContacts accepts a null cursor and returns an empty list, so friends is
            // never null.
            friends = readSimpleContacts(cursor);
            if (cursor != null)
                cursor.close();
        } else {
            friends = new ArrayList<SimpleContactStruct>();
        }
        return friends;
    }

    /**
     * Returns full contact structs for the given uids using the same inlined IN clause, with the
     * name replaced by the remark or sub-phonebook name. It reads its own column set rather than
     * calling fillContactInfo, so remark, blocked and the big head icon URL are not copied into
     * the structs.
     */
    public static ArrayList<ContactInfoStruct> getContactInfosByUids(Context context, Collection<Integer> uids) {
        ArrayList<ContactInfoStruct> friends = new ArrayList<ContactInfoStruct>();
        if (uids != null && !uids.isEmpty()) {
            StringBuilder sb = new StringBuilder("uid");
            sb.append(" IN (");
            final int totalSize = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                sb.append(uid);
                i++;
                if (i < totalSize)
                    sb.append(",");
            }
            sb.append(")");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI,
                        null, sb.toString(), null, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                    // Column indexes are looked up once before the loop and reused for every row.
                    final int phone_col = cursor.getColumnIndex("phone");
                final int name_col = cursor.getColumnIndex("name");
                final int email_col = cursor.getColumnIndex("email");
                final int gender_col = cursor.getColumnIndex("gender");
            final int huanju_col = cursor.getColumnIndex("huanju_id");
                final int birthday_col = cursor.getColumnIndex("birthday");
                final int uid_col = cursor.getColumnIndex("uid");
                final int version_col = cursor.getColumnIndex("version");
                final int head_icon_url_col = cursor.getColumnIndex("head_icon_url");
                final int report_col = cursor.getColumnIndex("report");
                final int type_col = cursor.getColumnIndex("type");
                final int card_foreign_name_col = cursor.getColumnIndex("foreign_name");
                final int card_company_col = cursor.getColumnIndex("company");
                final int card_department_col = cursor.getColumnIndex("department");
                final int card_post_col = cursor.getColumnIndex("post");
                final int card_display_email_col = cursor.getColumnIndex("display_email");
                final int card_city_col = cursor.getColumnIndex("city");
                final int cursorIndex = cursor.getColumnIndex("show_phone");
                final int remarkIndex = cursor.getColumnIndex("remark");

                // A fresh cursor starts before the first row, so moveToNext alone visits every
                // row, including the first.
                while (cursor.moveToNext()) {
                    ContactInfoStruct ii = new ContactInfoStruct();
                    ii.huanjuId = cursor.getString(huanju_col);
                    ii.phone = cursor.getString(phone_col);
                    ii.name = cursor.getString(name_col);
                    ii.email = cursor.getString(email_col);
                    String remark = cursor.getString(remarkIndex);
                    // Name choice per row: a non-empty remark wins; otherwise a sub-phonebook
                    // entry with the same phone supplies the name; otherwise the stored name
                    // stays. For example, remark "" plus a sub-phonebook name "Mom" gives name
                    // "Mom". Each row without a remark costs one extra provider query.
                    if (TextUtils.isEmpty(remark)) {
                        //如果好友没有设置备注，先找子电话簿
                        Pair<String, String> pair = getSubPhonebookNameAndPinyin(context, ii.phone);
                        if (pair != null && !TextUtils.isEmpty(pair.first)) {
                            ii.name = pair.first;
                        }
                    } else ii.name = remark;
                    ii.gender = cursor.getString(gender_col);
                    ii.birthday = cursor.getString(birthday_col);
                    ii.uid = cursor.getInt(uid_col);
                    ii.version = cursor.getInt(version_col);
                    ii.headIconUrl = cursor.getString(head_icon_url_col);
                    ii.report = cursor.getInt(report_col);
                    ii.type = cursor.getInt(type_col);
                    BusinessCard card = new BusinessCard();
                    ii.businessCard = card;
                    card.foreignName = cursor.getString(card_foreign_name_col);
                    card.company = cursor.getString(card_company_col);
                    card.department = cursor.getString(card_department_col);
                    card.post = cursor.getString(card_post_col);
                    card.displayEmail = cursor.getString(card_display_email_col);
                    card.city = cursor.getString(card_city_col);
                    ii.showPhone = cursor.getInt(cursorIndex) == 1;

                    friends.add(ii);
                }
                cursor.close();
            }
        }
        return friends;
    }

    /**
     * search sub phonebook entity by phone from database, return sub phonebook's name & pinyin
     */
    public static Pair<String, String> getSubPhonebookNameAndPinyin(Context context, String phone) {
        // Looks up a sub-phonebook row whose format_phone equals the phone exactly and returns its
        // name as first and pinyin1 as second; an empty phone, no match or any exception gives
        // null.
        Pair<String, String> pair = null;
        if (!TextUtils.isEmpty(phone)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(SubPhonebookProvider.SubPhonebook.CONTENT_URI,
                        new String[]{
                                "name",
                                "pinyin1",
                        },
                        "format_phone=?",
                        new String[]{phone},
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Read by position because indexes 0 and 1 follow the order of the two-column
                    // projection above.
                    final String name = cursor.getString(0);
                    final String pinyin = cursor.getString(1);
                    pair = new Pair<String, String>(name, pinyin);
                }
            } catch (Exception ignored) {
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return pair;
    }

    //get contact version from database
    public static HashMap<Integer, Integer> getVersionsByUids(Context context, Collection<Integer> uids) {
        // Maps uid to stored version for those uids that have a row; uids without a row are simply
        // absent, and an empty or null input gives an empty map.
        HashMap<Integer, Integer> versions = new HashMap<Integer, Integer>();
        if (uids != null && !uids.isEmpty()) {
            StringBuilder sb = new StringBuilder("uid");
            sb.append(" IN (");
            final int totalSize = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                sb.append(uid);
                i++;
                if (i < totalSize)
                    sb.append(",");
            }
            sb.append(")");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI,
                        null, sb.toString(), null, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                final int uid_col = cursor.getColumnIndex("uid");
                final int version_col = cursor.getColumnIndex("version");

                while (cursor.moveToNext()) {
                    final int uid = cursor.getInt(uid_col);
                    final int version = cursor.getInt(version_col);
                    versions.put(uid, version);
                }
                cursor.close();
            }
        }
        return versions;
    }

    /**
     * Adapts an array to upsertContactInfos; a null array does nothing.
     */
    public static void saveContactInfos(Context context, ContactInfoStruct[] friends) {
        if (friends != null) {
            upsertContactInfos(context, Arrays.asList(friends));
        }
    }

    // WARNING: for now we use a naive implementation using "insert or replace"
    public static void upsertContactInfos(Context context, Collection<ContactInfoStruct> contacts) {
        // Converts each struct into one ContentValues row and sends all rows to the provider in a
        // single bulkInsert. Only the columns put below are written, so remark, blocked and report
        // are not part of these rows. Provider exceptions are swallowed and an empty or null
        // collection does nothing.
        if (contacts != null && !contacts.isEmpty()) {
            final int totalSize = contacts.size();
            ContentValues[] valuesArray = new ContentValues[totalSize];
            int i = 0;
            for (ContactInfoStruct f : contacts) {
                ContentValues values = new ContentValues();
                values.put("huanju_id", f.huanjuId);
                values.put("phone", f.phone);
                values.put("name", f.name);

                //save pinyin into database
                String[] parts = PinyinUtils.toPinyins(context, f.name);
                values.put("pinyin1", PinyinUtils.getPinyin1(parts));
                values.put("pinyin2", PinyinUtils.getPinyin2(parts));

                values.put("email", f.email);
                values.put("gender", f.gender);
                values.put("birthday", f.birthday);
                values.put("uid", f.uid);
                values.put("version", f.version);
                values.put("head_icon_url", f.headIconUrl);
                values.put("head_icon_url_big", f.headIconUrlBig);
                values.put("type", f.type);
                values.put("show_phone", f.showPhone ? 1 : 0);
                BusinessCard card = f.businessCard;
                // With no business card, the six card columns are left out of the row entirely.
                if (card != null) {
                    values.put("company", card.company);
                    values.put("department", card.department);
                    values.put("post", card.post);
                    values.put("display_email", card.displayEmail);
                    values.put("foreign_name", card.foreignName);
                    values.put("city", card.city);
                }
                // Every row carries this marker key alongside its column values when handed to the
                // provider.
                values.put("__sql_insert_or_replace__", true);
                valuesArray[i++] = values;
            }
            try {
                int n = context.getContentResolver().bulkInsert(ContactProvider.ContactInfoUris.CONTENT_URI, valuesArray);
                // bulkInsert returns how many rows were stored; a shortfall, such as 3 of 5, is
                // only logged and not retried.
                if (n != totalSize) {
                    Log.e("bigo-database", "addOrUpdateUserInfos succ:" + n + ",total:" + totalSize);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads every row from the combined contacts URI as simple contacts; a failed query still
     * returns an empty list, because readSimpleContacts never returns null.
     */
    public static List<SimpleContactStruct> getAllSimpleContacts(Context context) {
        Cursor cursor = null;
        ArrayList<SimpleContactStruct> allcontacts = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactUris.COMBINED_CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
        } catch (Exception e) {
        }
        allcontacts = readSimpleContacts(cursor);

        if (cursor != null)
            cursor.close();

        return allcontacts;
    }

    /**
     * Maps every row of the cursor to a SimpleContactStruct; a null or empty cursor gives an empty
     * list. The cursor is moved by this method but closing it is left to the caller.
     */
    public static ArrayList<SimpleContactStruct> readSimpleContacts(Cursor cursor) {
        ArrayList<SimpleContactStruct> contacts = new ArrayList<SimpleContactStruct>();
        if (cursor != null && cursor.moveToFirst()) {
            final int uid_col = cursor.getColumnIndex("uid");
            final int name_col = cursor.getColumnIndex("name");
            final int phone_col = cursor.getColumnIndex("phone");
            final int pinyin_col = cursor.getColumnIndex("pinyin1");
            final int head_icon_url_col = cursor.getColumnIndex("head_icon_url");
            final int blocked_col = cursor.getColumnIndex("blocked");
            final int remarkIndex = cursor.getColumnIndex("remark");
            final int remark_pinyinIndex = cursor.getColumnIndex("remark_pinyin1");
            final int gender_col = cursor.getColumnIndex("gender");
            final int huanju_col = cursor.getColumnIndex("huanju_id");

            do {
                String phone = cursor.getString(phone_col);
                SimpleContactStruct contact = new SimpleContactStruct();
                contact.phone = phone;
                contact.uid = cursor.getInt(uid_col);
                String name = cursor.getString(name_col);
                String remark = cursor.getString(remarkIndex);

                // The remark and its pinyin are used only when the remark is non-empty and differs
                // from the name; a remark equal to the name falls through to the name and pinyin1.
                if (!TextUtils.isEmpty(remark) && !TextUtils.equals(name, remark)) {
                    contact.name = remark;
                    contact.pinyin = cursor.getString(remark_pinyinIndex);
                } else {
                    contact.name = name;
                    contact.pinyin = cursor.getString(pinyin_col);
                }
                // A missing pinyin falls back to the uid as text, for example uid 1024 gives
                // pinyin "1024".
                if (contact.pinyin == null) contact.pinyin = String.valueOf(contact.uid);
                contact.headIconUrl = cursor.getString(head_icon_url_col);
                contact.blocked = cursor.getInt(blocked_col) == 1;
                contact.gender = cursor.getString(gender_col);
                // huanju_id is optional here: a cursor without that column gives index -1 and is
                // treated as having no huanju id.
                String huanjuId = huanju_col < 0 ? null : cursor.getString(huanju_col);
                // The shown id is the huanju id when present, otherwise the phone number.
                contact.displayId = !TextUtils.isEmpty(huanjuId) ? huanjuId : phone;
                contacts.add(contact);
            } while (cursor.moveToNext());
        }

        return contacts;
    }

    /**
     * load a friend's simple contact info from database
     */
    public static SimpleContactStruct getFriendSimpleContact(Context context, int uid) {
        // Loads one friend row, matched on uid with friend=1, ordered by pinyin1, and takes the
        // first row. A non-friend uid, no row or a failed query returns null.
        Cursor cursor = null;
        SimpleContactStruct contact = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI,
                    contactProjection,
                    COL_UID + "=? AND friend=1",
                    new String[]{String.valueOf(uid)},
                    COL_PINYIN1);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int uid_col = cursor.getColumnIndex("uid");
                final int name_col = cursor.getColumnIndex("name");
                final int phone_col = cursor.getColumnIndex("phone");
                final int pinyin_col = cursor.getColumnIndex("pinyin1");
                final int head_icon_url_col = cursor.getColumnIndex("head_icon_url");
                final int blocked_col = cursor.getColumnIndex("blocked");
                final int remarkIndex = cursor.getColumnIndex("remark");
                final int remark_pinyinIndex = cursor.getColumnIndex("remark_pinyin1");
                final int gender_col = cursor.getColumnIndex("gender");

                String phone = cursor.getString(phone_col);
                contact = new SimpleContactStruct();
                contact.phone = phone;
                contact.uid = cursor.getInt(uid_col);
                String name = cursor.getString(name_col);
                String remark = cursor.getString(remarkIndex);

                // Any non-empty remark wins here, even one equal to the name, unlike
                // readSimpleContacts.
                if (!TextUtils.isEmpty(remark)) {
                    contact.name = remark;
                    contact.pinyin = cursor.getString(remark_pinyinIndex);
                } else {
                    // Without a remark, the sub-phonebook name and its pinyin are used when that
                    // name is non-empty; otherwise the stored name and pinyin1 apply.
                    Pair<String, String> pair = getSubPhonebookNameAndPinyin(context, phone);
                    if (pair != null && !TextUtils.isEmpty(pair.first)) {
                        contact.name = pair.first;
                        contact.pinyin = pair.second;
                    } else {
                        contact.name = name;
                        contact.pinyin = cursor.getString(pinyin_col);
                    }
                }
                if (contact.pinyin == null) contact.pinyin = String.valueOf(contact.uid);
                contact.headIconUrl = cursor.getString(head_icon_url_col);
                contact.blocked = cursor.getInt(blocked_col) == 1;
                contact.gender = cursor.getString(gender_col);
            }
            cursor.close();
        }
        return contact;
    }

    /**
     * load friend's simple contact info from database
     */
    public static ArrayList<SimpleContactStruct> getFriendSimpleContacts(Context context, List<Integer> uids) {
        // Batch form of getFriendSimpleContact with the same name and pinyin rules; returned rows
        // are ordered by pinyin1, not by the order of the input list. displayId is not filled in.
        ArrayList<SimpleContactStruct> contacts = new ArrayList<SimpleContactStruct>();
        if (uids != null && !uids.isEmpty()) {
            StringBuilder sb = new StringBuilder(COL_UID);
            sb.append(" IN (");
            final int totalSize = uids.size();
            int i = 0;
            for (Integer uid : uids) {
                sb.append(uid);
                i++;
                if (i < totalSize)
                    sb.append(",");
            }
            // friend=1 is appended after the closing bracket, so for uids 4 and 5 the clause reads
            // "contacts_info.uid IN (4,5) AND friend=1".
            sb.append(") AND friend=1");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI,
                        contactProjection,
                        sb.toString(),
                        null,
                        COL_PINYIN1);
            } catch (Exception e) {
            }
            if (cursor != null) {
                final int uid_col = cursor.getColumnIndex("uid");
                final int name_col = cursor.getColumnIndex("name");
                final int phone_col = cursor.getColumnIndex("phone");
                final int pinyin_col = cursor.getColumnIndex("pinyin1");
                final int head_icon_url_col = cursor.getColumnIndex("head_icon_url");
                final int blocked_col = cursor.getColumnIndex("blocked");
                final int remarkIndex = cursor.getColumnIndex("remark");
                final int remark_pinyinIndex = cursor.getColumnIndex("remark_pinyin1");
                final int gender_col = cursor.getColumnIndex("gender");

                while (cursor.moveToNext()) {
                    String phone = cursor.getString(phone_col);
                    SimpleContactStruct contact = new SimpleContactStruct();
                    contact.phone = phone;
                    contact.uid = cursor.getInt(uid_col);
                    String name = cursor.getString(name_col);
                    String remark = cursor.getString(remarkIndex);

                    if (!TextUtils.isEmpty(remark)) {
                        contact.name = remark;
                        contact.pinyin = cursor.getString(remark_pinyinIndex);
                    } else {
                        // This runs one extra provider query for every friend row without a
                        // remark.
                        Pair<String, String> pair = getSubPhonebookNameAndPinyin(context, phone);
                        if (pair != null && !TextUtils.isEmpty(pair.first)) {
                            contact.name = pair.first;
                            contact.pinyin = pair.second;
                        } else {
                            contact.name = name;
                            contact.pinyin = cursor.getString(pinyin_col);
                        }
                    }
                    if (contact.pinyin == null) contact.pinyin = String.valueOf(contact.uid);
                    contact.headIconUrl = cursor.getString(head_icon_url_col);
                    contact.blocked = cursor.getInt(blocked_col) == 1;
                    contact.gender = cursor.getString(gender_col);

                    contacts.add(contact);
                }
            }
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }

    /**
     * query contact database by phone number
     */
    public static Cursor queryByPhone(Context context, String phone) {
        // Returns the provider cursor for rows whose phone equals the argument exactly; the caller
        // owns the cursor and must close it.
        return context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI,
                null,
                "phone = ?",
                new String[]{phone},
                null);
    }

    /**
     * check is the user is our friend
     */
    public static boolean isFriend(Context context, int uid) {
        // A uid counts as a friend when any row matches uid with friend=1. This query is not
        // guarded, so a provider exception reaches the caller.
        Cursor cursor = context.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI,
                null,
                "uid=? AND friend=1",
                new String[]{String.valueOf(uid)},
                null);
        boolean res = cursor != null && cursor.getCount() != 0;
        if (cursor != null)
            cursor.close();
        return res;
    }

    /**
     * True when any row for the uid has blocked=1; a failed query is reported as not blocked.
     */
    public static boolean isBlocked(Context context, int uid) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI,
                    null,
                    "uid = ? AND blocked=1",
                    new String[]{String.valueOf(uid)},
                    null);
        } catch (Exception e) {
        }
        boolean res = cursor != null && cursor.getCount() != 0;
        if (cursor != null)
            cursor.close();
        return res;
    }

    /**
     * query friend's uid & version from database
     */
    public static HashMap<Integer, Integer> getFriendVersions(Context context) {
        // Maps each friend's uid to its version; a duplicate uid keeps the version of the last row
        // read.
        HashMap<Integer, Integer> friendVersions = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactUris.CONTENT_URI,
                    uidVersionProjection,
                    "friend=1",
                    null,
                    null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            final int uid_col = cursor.getColumnIndex("uid");
            final int version_col = cursor.getColumnIndex("version");

            do {
                int uid = cursor.getInt(uid_col);
                int version = cursor.getInt(version_col);
                friendVersions.put(uid, version);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return friendVersions;
    }

    /**
     * Sets huanju_id on every contacts_info row with this uid; if no row matches, nothing is
     * inserted and failures are ignored.
     */
    public static void updateHuanjuId(Context context, int uid, String huanjuid) {
        ContentValues values = new ContentValues();
        values.put("huanju_id", huanjuid);
        try {
            context.getContentResolver().update(ContactProvider.ContactInfoUris.CONTENT_URI,
                    values,
                    "uid=?",
                    new String[]{Integer.toString(uid)});
        } catch (Exception e) {
            // avoid crash
        }
    }

    /**
     * Same pattern as updateHuanjuId, writing only the phone column for the uid.
     */
    public static void updatePhone(Context context, int uid, String phone) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        try {
            context.getContentResolver().update(ContactProvider.ContactInfoUris.CONTENT_URI,
                    values,
                    "uid=?",
                    new String[]{Integer.toString(uid)});
        } catch (Exception e) {
            // avoid crash
        }
    }

    /**
     * Returns the report value of the first row for the uid, or -1 when no row is found or the
     * query fails. The uid is written into the selection as a quoted literal instead of a bound
     * argument.
     */
    public static int getReport(Context context, int uid) {
        int report = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI,
                    new String[]{"report"},
                    "uid=\"" + uid + "\"",
                    null,
                    null);
        } catch (Exception e) {
            // avoid crash
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int report_col = cursor.getColumnIndex("report");
                report = cursor.getInt(report_col);
            }

            cursor.close();
        }

        return report;
    }

    /**
     * Writes the report value for every row with this uid; failures are ignored and a missing row
     * stays missing.
     */
    public static void updateReport(Context context, int uid, int report) {
        ContentValues values = new ContentValues();
        values.put("report", report);
        try {
            context.getContentResolver().update(ContactProvider.ContactInfoUris.CONTENT_URI,
                    values,
                    "uid=?",
                    new String[]{Integer.toString(uid)});
        } catch (Exception e) {
            // avoid crash
        }
    }

    /**
     * get those uids whose contact type is 1
     */
    public static List<Integer> getTypeOneUids(Context context) {
        // Collects the uids of all rows whose type column equals 1; a failed query gives an empty
        // list.
        List<Integer> uids = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI,
                    new String[]{"uid"},
                    "type=1",
                    null,
                    null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            final int uid_col = cursor.getColumnIndex("uid");
            do {
                int uid = cursor.getInt(uid_col);
                uids.add(uid);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return uids;
    }

    /**
     * A second lazily compiled statement with the same SQL as headIconStatement, kept separately
     * for getHeaderUrl.
     */
    private static SQLiteStatement headerUrlStatement;
    /**
     * Used by getContactBasicInfo, which reads the three columns by position in the order listed
     * here.
     */
    private static final String headerInfoQuery = "SELECT name, head_icon_url, gender FROM contacts_info WHERE uid = ? LIMIT 1";

    /**
     * Works like getHeadIconUrl but on its own cached statement, and logs the SQLiteDoneException
     * raised when the uid has no row before returning null.
     */
    public static String getHeaderUrl(Context context, int uid) {
        ContactDatabase.init(context);
        SQLiteDatabase db = ContactDatabase.getDatabase();
        if (db != null) {
            if (headerUrlStatement == null)
                headerUrlStatement = db.compileStatement("SELECT head_icon_url FROM contacts_info WHERE uid = ? LIMIT 1");
            headerUrlStatement.bindLong(1, uid);
            try {
                return headerUrlStatement.simpleQueryForString();
            } catch (SQLiteDoneException ex) {
                BigoLog.error("ContactInfoUtils", "getContactHeaderUrl", ex);
            }
        }
        return null;
    }

    /**
     * query basic contact info(name, header url & gender info)
     */
    public static ContactInfoStruct getContactBasicInfo(Context context, int uid) {
        // Fills only name, head icon URL and gender from the first matching row, leaving every
        // other field at its default. Null is returned when the database is unavailable or the uid
        // has no row.
        ContactInfoStruct info = null;
        ContactDatabase.init(context);
        SQLiteDatabase db = ContactDatabase.getDatabase();
        if (db != null) {
            // rawQuery binds the uid as a string argument to the placeholder in headerInfoQuery.
            Cursor cursor = db.rawQuery(headerInfoQuery, new String[]{String.valueOf(uid)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = new ContactInfoStruct();
                    info.name = cursor.getString(0);
                    info.headIconUrl = cursor.getString(1);
                    info.gender = cursor.getString(2);
                }
                cursor.close();
            }
        }

        return info;
    }
}
