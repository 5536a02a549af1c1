/*
 * Defines the older contacts table, which stores a name, phone, blocked flag and remark per uid
 * along with pinyin and T9 forms of name and remark, and migrates it in place. createTable builds
 * the full schema and four indexes. upgrade adds missing columns with ALTER TABLE by version;
 * below version 9 it also creates the indexes and fills the new pinyin and T9 columns from
 * existing names and remarks. Phones stored before version 16 are normalized. contacts_info's
 * upgrade later copies friend data from this table and drops it.
 */
package com.yy.iheima.content.db.schema;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Pair;

import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PinyinUtils;
import com.yy.iheima.util.PinyinConverter;

import java.util.HashMap;
import java.util.Map;

// use ContactsInfo table instead, it has complete info
@Deprecated
public class ContactsTable implements BaseColumns {
    public static final String TABLE_NAME = "contacts";
    private static final String TEMP_TABLE_NAME = "contacts_tmp";

    public static final String ID_COLUMN = _ID;
    public static final String PHONE = "phone";
    public static final String NAME = "name";
    public static final String PINYIN = "pinyin";
    public static final String UID = "uid";
    public static final String BLOCKED = "blocked";
    public static final String REMARK = "remark";

    public static final String NAME_PINYIN2 = "name_pinyin2";
    public static final String NAME_T91 = "name_t91";
    public static final String NAME_T92 = "name_t92";
    public static final String REMARK_PINYIN1 = "remark_pinyin1";
    public static final String REMARK_PINYIN2 = "remark_pinyin2";
    public static final String REMARK_T91 = "remark_t91";
    public static final String REMARK_T92 = "remark_t92";

    /**
     * Column order from remark onward matches the order upgrade appends them, so fresh and
     * upgraded tables have the same layout.
     */
    private static final String CREATE_TABLE_SQL = new StringBuilder()
            .append("CREATE TABLE ").append(TABLE_NAME).append("(")
            .append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(PHONE).append(" TEXT,")
            .append(NAME).append(" TEXT NOT NULL,")
            .append(PINYIN).append(" TEXT,")
            .append(UID).append(" INTEGER UNIQUE,")
            .append(BLOCKED).append(" INTEGER DEFAULT 0,")
            .append(REMARK).append(" TEXT, ")
            .append(NAME_PINYIN2).append(" TEXT, ")
            .append(NAME_T91).append(" TEXT, ")
            .append(NAME_T92).append(" TEXT, ")
            .append(REMARK_PINYIN1).append(" TEXT, ")
            .append(REMARK_PINYIN2).append(" TEXT, ")
            .append(REMARK_T91).append(" TEXT, ")
            .append(REMARK_T92).append(" TEXT")
            .append(");").toString();

    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    private static final String CREATE_PHONE_INDEX_SQL = "CREATE INDEX contacts_phone_index ON " + TABLE_NAME + " ("
            + PHONE + ")";
    private static final String CREATE_UID_INDEX_SQL = "CREATE INDEX contacts_uid_index ON " + TABLE_NAME + " ("
            + UID + ")";
    /**
     * The filter index covers the four T9 columns plus phone; the search index below covers name,
     * remark and their pinyin columns.
     */
    private static final String CREATE_FILTER_INDEX_SQL = "CREATE INDEX contacts_filter_index ON " + TABLE_NAME + " ("
            + NAME_T91 + ", " + NAME_T92 + ", " + REMARK_T91 + ", " + REMARK_T92 + ", " + PHONE + ")";
    private static final String CREATE_SEARCH_INDEX_SQL = "CREATE INDEX contacts_search_index ON " + TABLE_NAME + "("
            + NAME + ", " + PINYIN + ", " + NAME_PINYIN2 + ", " + REMARK + ", " + REMARK_PINYIN1 + ", " + REMARK_PINYIN2
            + ")";


    /**
     * The table must be created before the indexes, since each index names its columns.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_UID_INDEX_SQL);
        db.execSQL(CREATE_PHONE_INDEX_SQL);
        db.execSQL(CREATE_FILTER_INDEX_SQL);
        db.execSQL(CREATE_SEARCH_INDEX_SQL);
    }

    /**
     * Checks are cumulative: a database at version 5 gets the remark column, then the version-9
     * columns, indexes and pinyin fill, then phone normalization.
     */
    public static void upgrade(final Context context, final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + REMARK + " TEXT");
        }

        // All seven columns must exist before fillPinyinColumns runs, because its UPDATE sets each
        // of them.
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + NAME_PINYIN2 + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + NAME_T91 + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + NAME_T92 + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + REMARK_PINYIN1 + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + REMARK_PINYIN2 + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + REMARK_T91 + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + REMARK_T92 + " TEXT");

            // Indexes are built only after the ALTERs because the filter and search indexes refer
            // to the columns just added.
            db.execSQL(CREATE_UID_INDEX_SQL);
            db.execSQL(CREATE_PHONE_INDEX_SQL);
            db.execSQL(CREATE_FILTER_INDEX_SQL);
            db.execSQL(CREATE_SEARCH_INDEX_SQL);

            fillPinyinColumns(context, db);
        }

        if (oldVersion < 16) {
            upgradePhones(context, db);
        }

    }

    /**
     * Computes pinyin1 and pinyin2 for name and remark with PinyinUtils, and their T9 forms with
     * PinyinConverter.toT9, writing eight columns per row matched by uid. Rows are gathered into a
     * map first so the cursor is closed before updates start.
     */
    @SuppressLint("UseSparseArrays")
    private static void fillPinyinColumns(Context context, SQLiteDatabase db) {
        Map<Integer, Pair<String, String>> names = new HashMap<Integer, Pair<String, String>>();
        Cursor cur = db.query(TABLE_NAME, new String[] {
                UID,
                NAME,
                REMARK
        }, null, null, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                names.put(cur.getInt(0), new Pair<String, String>(cur.getString(1), cur.getString(2)));
            }
            cur.close();
        }

        if (!names.isEmpty()) {
            SQLiteStatement st = db.compileStatement("UPDATE " + TABLE_NAME
                    + " SET " + PINYIN + " = ?, " + NAME_PINYIN2 + " = ?, " + NAME_T91 + " = ?, " + NAME_T92 + " = ?, "
                    + REMARK_PINYIN1 + " = ?, " + REMARK_PINYIN2 + " = ?, " + REMARK_T91 + " = ?, " + REMARK_T92 + " = ? "
                    + " WHERE " + UID + " = ? ");
            for (Map.Entry<Integer, Pair<String, String>> entry : names.entrySet()) {
                String name = entry.getValue().first;
                String remark = entry.getValue().second;

                // values left unbound in this row must not carry over from the previous row
                st.clearBindings();

                // Parameters 1 to 4 hold the name's forms and 5 to 8 the remark's. With remark
                // null, for example, 5 to 8 stay cleared and the remark columns are set to NULL.
                if (name != null) {
                    String[] pinyins = PinyinUtils.toPinyins(context, name);
                    String pinyin1 = PinyinUtils.getPinyin1(pinyins);
                    String pinyin2 = PinyinUtils.getPinyin2(pinyins);

                    st.bindString(1, pinyin1);
                    st.bindString(2, pinyin2);
                    st.bindString(3, PinyinConverter.toT9(pinyin1));
                    st.bindString(4, PinyinConverter.toT9(pinyin2));
                }

                if (remark != null) {
                    String[] pinyins = PinyinUtils.toPinyins(context, remark);
                    String pinyin1 = PinyinUtils.getPinyin1(pinyins);
                    String pinyin2 = PinyinUtils.getPinyin2(pinyins);

                    st.bindString(5, pinyin1);
                    st.bindString(6, pinyin2);
                    st.bindString(7, PinyinConverter.toT9(pinyin1));
                    st.bindString(8, PinyinConverter.toT9(pinyin2));
                }

                // A row where both name and remark are null is skipped and keeps its current
                // values.
                if (name != null || remark != null) {
                    st.bindLong(9, entry.getKey());
                    st.execute();
                }
            }
        }
    }

    /**
     * Same normalization as in contacts_info: non-null phones are replaced by
     * PhoneNumUtil.normalizePhone's result, matched by uid, and a null result leaves the row
     * unchanged.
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
                    if (standardPhone != null) {
                        st.bindString(1, standardPhone);
                        st.bindLong(2, entry.getKey());
                        st.execute();
                    }
                }
            }
        }
    }

}
