/*
 * Defines the contacts_info SQLite table, which holds one row per user profile keyed by a unique
 * uid, and migrates older databases into it. createTable builds the table and its phone index.
 * upgrade rebuilds the table for any database below version 26: it moves the table aside,
 * recreates it, copies the columns the old version had, and then fills derived data in order
 * (phone normalization, name pinyin, friend data merged from the legacy contacts table, then sort
 * pinyin). Each helper reads all rows into a map and closes the cursor before issuing updates
 * through one compiled statement.
 */
package com.yy.iheima.content.db.schema;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinUtils;

import java.util.HashMap;
import java.util.Map;

public class ContactsInfoTable implements BaseColumns {
    public static final String TABLE_NAME = "contacts_info";
    /**
     * Name the old table is renamed to while upgrade copies rows out of it; the last step of
     * upgrade drops it.
     */
    private static final String TEMP_TABLE_NAME = "contacts_info_tmp";

    public static final String ID_COLUMN = _ID;
    public static final String HUANJU_ID = "huanju_id";
    public static final String PHONE = "phone";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String CITY = "city";
    public static final String INTRO = "intro";
    public static final String UID = "uid";

    public static final String VERSION = "version";
    public static final String REPORT = "report";
    public static final String HEAD_ICON_URL = "head_icon_url";
    public static final String HEAD_ICON_URL_BIG = "head_icon_url_big";
    public static final String TYPE = "type";
    public static final String FOREIGN_NAME = "foreign_name";
    public static final String COMPANY = "company";
    public static final String DEPARTMENT = "department";
    public static final String POST = "post";
    public static final String DISPLAY_EMAIL = "display_email";
    public static final String SHOW_PHONE = "show_phone";

    public static final String PINYIN1 = "pinyin1";
    public static final String PINYIN2 = "pinyin2";

    /**
     * FRIEND through REMARK_T92 are not in the copied column list; during upgrade they are filled
     * by markFriends from the contacts table, or they keep their defaults.
     */
    public static final String FRIEND = "friend";
    public static final String BLOCKED = "blocked";
    public static final String REMARK = "remark";
    public static final String NAME_T91 = "name_t91";
    public static final String NAME_T92 = "name_t92";

    public static final String REMARK_PINYIN1 = "remark_pinyin1";
    public static final String REMARK_PINYIN2 = "remark_pinyin2";

    public static final String REMARK_T91 = "remark_t91";
    public static final String REMARK_T92 = "remark_t92";

    /**
     * Sort keys recomputed by updateSortPinyin from name and remark on every rebuild.
     */
    public static final String SORT_PINYIN_NAME = "sort_pinyin_name";
    public static final String SORT_PINYIN_REMARK = "sort_pinyin_remark";

    /**
     * uid is UNIQUE, so two rows can't share a uid, though SQLite still allows several NULL uids.
     * name is NOT NULL, so an insert without it fails. Defaults are report -1 and show_phone 1;
     * version, type, friend and blocked default to 0.
     */
    private static final String CREATE_TABLE_SQL = new StringBuilder()
            .append("CREATE TABLE ").append(TABLE_NAME).append("(")
            .append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(UID).append(" INTEGER UNIQUE,")
            .append(HUANJU_ID).append(" TEXT,")
            .append(PHONE).append(" TEXT,")
            .append(NAME).append(" TEXT NOT NULL,")
            .append(EMAIL).append(" TEXT,")
            .append(GENDER).append(" TEXT,")
            .append(BIRTHDAY).append(" TEXT,")
            .append(CITY).append(" TEXT,")
            .append(INTRO).append(" TEXT,")
            .append(VERSION).append(" INTEGER DEFAULT 0,")
            .append(REPORT).append(" INTEGER DEFAULT -1,")
            .append(HEAD_ICON_URL).append(" TEXT,")
            .append(HEAD_ICON_URL_BIG).append(" TEXT,")
            .append(TYPE).append(" INTEGER DEFAULT 0,")
            .append(" ").append(FOREIGN_NAME).append(" TEXT,")
            .append(COMPANY).append(" TEXT,")
            .append(DEPARTMENT).append(" TEXT,")
            .append(POST).append(" TEXT,")
            .append(DISPLAY_EMAIL).append(" TEXT,")
            .append(SHOW_PHONE).append(" INTEGER DEFAULT 1,")
            .append(PINYIN1).append(" TEXT,")
            .append(PINYIN2).append(" TEXT,")
            .append(FRIEND).append(" INTEGER DEFAULT 0,")
            .append(BLOCKED).append(" INTEGER DEFAULT 0,")
            .append(REMARK).append(" TEXT,")
            .append(NAME_T91).append(" TEXT,")
            .append(NAME_T92).append(" TEXT,")
            .append(REMARK_PINYIN1).append(" TEXT,")
            .append(REMARK_PINYIN2).append(" TEXT,")
            .append(REMARK_T91).append(" TEXT,")
            .append(REMARK_T92).append(" TEXT,")
            .append(SORT_PINYIN_NAME).append(" TEXT,")
            .append(SORT_PINYIN_REMARK).append(" TEXT")
            .append(");").toString();
    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final String CREATE_PHONE_INDEX_SQL = "CREATE INDEX contacts_info_phone_index ON " + TABLE_NAME + " ("
            + PHONE + ")";

    /**
     * Used both for a fresh database and by upgrade right after the old table is renamed away.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_PHONE_INDEX_SQL);
    }

    /**
     * Any oldVersion below 26 (and below newVersion) triggers a full rebuild; version 26 and later
     * leave the table as it is. The steps after the copy read and update the new table, so they
     * depend on the copy having run first.
     */
    public static void upgrade(final Context context, final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion && oldVersion < 26) {
            // The old data moves to contacts_info_tmp so the new table can be created under the
            // real name with the current schema.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TEMP_TABLE_NAME);
            createTable(db);

            // Order matters: columns must appear in the order versions added them, so that
            // trimming the tail leaves exactly the columns an old version had. A newly added
            // column goes last, with its own decrement below; otherwise the copy names a column
            // the old table lacks.
            String[] allColumns = {
                    ID_COLUMN,
                    UID,
                    HUANJU_ID,
                    PHONE,
                    NAME,
                    EMAIL,
                    GENDER,
                    BIRTHDAY,
                    CITY,
                    INTRO,
                    VERSION,
                    REPORT,
                    HEAD_ICON_URL,
                    HEAD_ICON_URL_BIG,
                    TYPE,
                    FOREIGN_NAME,
                    COMPANY,
                    DEPARTMENT,
                    POST,
                    DISPLAY_EMAIL,
                    SHOW_PHONE,
                    PINYIN1,
                    PINYIN2
            };
            // columns missing from older schema versions are cut from the end of the list
            int upgradeColumnsCount = allColumns.length;
            // Checks stack. For oldVersion 10, the tests for 22, 13 and 12 all hold, giving 23 - 2
            // - 1 - 5 = 15 columns, ending at type. For oldVersion 1, all five hold and 13 columns
            // remain, ending at head_icon_url.
            if (oldVersion < 22) {
                -- upgradeColumnsCount;
                -- upgradeColumnsCount;
            }
            if (oldVersion < 13) {
                -- upgradeColumnsCount;
            }
            if (oldVersion < 12) {
                upgradeColumnsCount -= 5;
            }
            if (oldVersion < 3) {
                -- upgradeColumnsCount;
            }
            if (oldVersion < 2) {
                -- upgradeColumnsCount;
            }
            StringBuilder upgradeColumnsBuilder = new StringBuilder();
            for (int i = 0; i < upgradeColumnsCount; ++i) {
                upgradeColumnsBuilder.append(allColumns[i]).append(",");
            }
            // Drops the trailing comma; at least 13 columns always remain, so the builder is never
            // empty here.
            upgradeColumnsBuilder.deleteCharAt(upgradeColumnsBuilder.length() - 1);

            String upgradeColumnsStr = upgradeColumnsBuilder.toString();

            // Copies the same named columns from the old table, keeping _id and uid values;
            // columns not named get their defaults or NULL.
            db.execSQL("INSERT INTO " + TABLE_NAME + "(" + upgradeColumnsStr + ") SELECT "
                    + upgradeColumnsStr
                    + " FROM " + TEMP_TABLE_NAME);

            // Phones stored before version 16 are rewritten in normalized form.
            if (oldVersion < 16) {
                upgradePhones(context, db);
            }

            // Below version 22 the pinyin columns were not copied, so they are computed here from
            // name.
            if (oldVersion < 22) {
                updatePinyin(context, db);
            }

            // markFriends reads the legacy contacts table and then drops it, so it must come after
            // the copy. updateSortPinyin then reads the remark that markFriends may have just
            // filled.
            markFriends(db);
            updateSortPinyin(context, db);
            // The replace turns the drop statement into one for contacts_info_tmp. It is reached
            // only after every step above has returned, so the old rows are removed last.
            db.execSQL(DROP_TABLE_SQL.replace(TABLE_NAME, TEMP_TABLE_NAME));
        }
    }

    /**
     * Rewrites every non-null phone through PhoneNumUtil.normalizePhone, matching rows by uid. All
     * uid/phone pairs are read first, and the cursor is closed before any update runs.
     */
    private static void upgradePhones(Context context, SQLiteDatabase db) {
        Map<Integer, String> phones = new HashMap<Integer, String>();
        Cursor cur = db.query(TABLE_NAME, new String[] {
                UID,
                PHONE
        }, null, null, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                phones.put(cur.getInt(0), cur.getString(1));
            }
            cur.close();
        }

        BigoLog.log(TABLE_NAME, "upgradeDatasToV16");

        if (!phones.isEmpty()) {
            SQLiteStatement st = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + PHONE + " = ? "
                    + " WHERE " + UID + " = ? ");
            for (Map.Entry<Integer, String> entry : phones.entrySet()) {
                String phone = entry.getValue();
                if (phone != null) {
                    String standardPhone = PhoneNumUtil.normalizePhone(phone);
                    // When normalization returns null, the row keeps its old phone.
                    if (standardPhone != null) {
                        st.bindString(1, standardPhone);
                        st.bindLong(2, entry.getKey());
                        st.execute();
                    }
                }
            }
        }
    }

    /**
     * Recomputes pinyin1 and pinyin2 for every row, matched by _id, using PinyinUtils.getPinyin1
     * and getPinyin2 on the pinyin array of the name.
     */
    private static void updatePinyin(Context context, SQLiteDatabase db) {
        Map<Long, String> names = new HashMap<Long, String>();
        Cursor cur = db.query(TABLE_NAME, new String[] {
                ID_COLUMN,
                NAME
        }, null, null, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                names.put(cur.getLong(0), cur.getString(1));
            }
            cur.close();
        }

        if (!names.isEmpty()) {
            SQLiteStatement st = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + PINYIN1 + " = ?, " + PINYIN2 + " = ? "
                    + " WHERE " + ID_COLUMN + " = ? ");
            for (Map.Entry<Long, String> entry : names.entrySet()) {
                String name = entry.getValue();
                String pinyin1 = "";
                String pinyin2 = "";
                // An empty or null name still updates its row, with both pinyin columns set to the
                // empty string rather than NULL.
                if (!TextUtils.isEmpty(name)) {
                    String[] pinyins = PinyinUtils.toPinyins(context, name);
                    pinyin1 = PinyinUtils.getPinyin1(pinyins);
                    pinyin2 = PinyinUtils.getPinyin2(pinyins);
                }
                st.bindString(1, pinyin1);
                st.bindString(2, pinyin2);
                st.bindLong(3, entry.getKey());
                st.execute();
            }
        }
    }

    /**
     * Sets friend to 1 on each row whose uid also appears in the legacy contacts table, and copies
     * blocked, remark and the T9 and remark pinyin columns from that row, using one correlated
     * subquery per column. Rows with no matching uid keep friend 0. The contacts table must exist
     * when this runs because the statement names it; it is dropped afterwards.
     */
    private static void markFriends(SQLiteDatabase db) {
        db.execSQL(
                "UPDATE " + TABLE_NAME + " SET " +
                        FRIEND + "=1" + "," +
                        BLOCKED + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.BLOCKED + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")," +
                        REMARK + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.REMARK + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")," +
                        NAME_T91 + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.NAME_T91 + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")," +
                        NAME_T92 + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.NAME_T92 + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")," +
                        REMARK_PINYIN1 + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.REMARK_PINYIN1 + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")," +
                        REMARK_PINYIN2 + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.REMARK_PINYIN2 + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")," +
                        REMARK_T91 + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.REMARK_T91 + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")," +
                        REMARK_T92 + "=(SELECT " + ContactsTable.TABLE_NAME + "." + ContactsTable.REMARK_T92 + " FROM " + ContactsTable.TABLE_NAME + " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID + ")" +
                        "WHERE EXISTS (" +
                        "SELECT *" +
                        " FROM " + ContactsTable.TABLE_NAME +
                        " WHERE " + ContactsInfoTable.TABLE_NAME + "." + ContactsInfoTable.UID + "=" + ContactsTable.TABLE_NAME + "." + ContactsTable.UID +
                        ")");
        // After this drop, contacts_info holds the only copy of the friend data.
        db.execSQL("DROP TABLE IF EXISTS " + ContactsTable.TABLE_NAME);
    }

    /**
     * Fills sort_pinyin_name and sort_pinyin_remark for every row, matched by uid, from
     * PinyinUtils.getSortPinyin applied to both the pinyin array and the original text of name and
     * remark.
     */
    private static void updateSortPinyin(Context context, SQLiteDatabase db) {
        Map<Integer, Pair<String, String>> infos = new HashMap<Integer, Pair<String, String>>();
        Cursor cur = db.query(TABLE_NAME, new String[] {
                UID,
                NAME,
                REMARK
        }, null, null, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                // A null remark is kept in the pair and passed on to PinyinUtils as is.
                infos.put(cur.getInt(0), new Pair<String, String>(cur.getString(1), cur.getString(2)));
            }
            cur.close();
        }

        if (!infos.isEmpty()) {
            SQLiteStatement st = db.compileStatement("UPDATE " + TABLE_NAME
                    + " SET " + SORT_PINYIN_NAME + " = ? , " + SORT_PINYIN_REMARK + " = ? "
                    + " WHERE " + UID + " = ? ");
            for (Map.Entry<Integer, Pair<String, String>> entry : infos.entrySet()) {
                Pair<String, String> val = entry.getValue();
                if (val != null) {
                    String name = val.first;
                    String remark = val.second;
                    String sortPinyinName = PinyinUtils.getSortPinyin(PinyinUtils.toPinyins(context, name), name);
                    String sortPinyinRemark = PinyinUtils.getSortPinyin(PinyinUtils.toPinyins(context, remark), remark);
                    // A null sort key is written as SQL NULL. All three parameters are bound on
                    // every pass, so no value from a previous row carries over.
                    if (sortPinyinName == null) {
                        st.bindNull(1);
                    } else {
                        st.bindString(1, sortPinyinName);
                    }
                    if (sortPinyinRemark == null) {
                        st.bindNull(2);
                    } else {
                        st.bindString(2, sortPinyinRemark);
                    }
                    st.bindLong(3, entry.getKey());
                    st.execute();
                }
            }
        }
    }

}
