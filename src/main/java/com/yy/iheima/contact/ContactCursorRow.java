/*
 * Holds one contact row read from a cursor at fixed column positions, appends the company to the
 * display name, and offers a toString for logging.
 */
package com.yy.iheima.contact;

import android.database.Cursor;
import android.text.TextUtils;

public class ContactCursorRow {

    public static final int TYPE_5    = 5;
    public static final int TYPE_6    = 6;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE  = 1;
    public static final int TYPE_TWO  = 2;
    public String           company;
    public long             contactId;
    public String           lookupKey;
    public String           name;
    public String           pinyin;
    public String           remark;
    public String           sectionName;
    public int              type;
    public int              uid;

    /**
     * Columns are read by index, so the cursor's projection must put these fields at positions 1–3
     * and 5–10; columns 0 and 4 are not read.
     */
    public ContactCursorRow(Cursor cursor) {
        this.contactId = cursor.getLong(1);
        this.uid = cursor.getInt(2);
        this.name = cursor.getString(3);
        this.sectionName = cursor.getString(5);
        this.type = cursor.getInt(6);
        this.pinyin = cursor.getString(7);
        this.company = cursor.getString(8);
        this.lookupKey = cursor.getString(9);
        this.remark = cursor.getString(10);
        // A non-empty company is appended to the name, so name "Ann" with company "Acme" becomes
        // "Ann-Acme". A null or empty company leaves the name as read.
        if (!TextUtils.isEmpty(this.company)) {
            this.name += "-" + this.company;
        }
    }

    /**
     * Prints the combined name, not the raw name column.
     */
    public String toString() {
        return "contactId:" + this.contactId + " uid:" + this.uid + " name:" + this.name + " sectionName:" + this.sectionName + " type:" + this.type + " pinyin:" + this.pinyin + " company:" + this.company + " lookupKey" + this.lookupKey;
    }
}
