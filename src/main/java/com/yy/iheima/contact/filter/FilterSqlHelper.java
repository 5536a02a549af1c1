/*
 * Builds the SQL for the section rows of contact searches and tells the section rows apart from
 * result rows by their type. Each section row is a SELECT of constants whose columns match the
 * other selects of the union in number and order. Only the title and the type differ between the
 * two section rows.
 */
package com.yy.iheima.contact.filter;

import android.content.Context;
import android.database.DatabaseUtils;

import sg.bigo.R;

/**
 * The section rows of the contact searches. A search query is the union of the friends' section
 * row (type 300), the phone contacts' section row (type 400), the friends that match (301) and the
 * phone contacts that match (401); the first select names the columns of the whole union, so the
 * section rows come first in it. Search rows of chat history use 200 and 201 the same way.
 */
public final class FilterSqlHelper {

    private FilterSqlHelper() {
    }

    /** The friends' section row. */
    public static String buildPrimaryQuery(Context context) {
        return sectionRow(context.getString(R.string.search_friend), 300);
    }

    /** The phone contacts' section row. */
    public static String buildSecondaryQuery(Context context) {
        return sectionRow(context.getString(R.string.contact), 400);
    }

    /**
     * Every column must stay in the same order as the union's other selects, since a UNION pairs
     * columns by position. The title is the only value taken from outside the code.
     */
    private static String sectionRow(String title, int type) {
        // A literal percent sign would be read by the String.format the callers run.
        return "SELECT null AS _id, null AS contact_id, null AS uid, null AS name, null AS phone, null AS pinyin,"
                + " 0 AS block, null AS remark, null AS remark_pinyin1, null AS head_icon_url, null AS gender, "
                + DatabaseUtils.sqlEscapeString(title).replace("%", "%%") + " AS section_name, " + type + " AS type,"
                + " null AS company, null AS lookup_key, null AS phones, -1 AS match_type, 0 AS section_type,"
                + " null AS sort_name";
    }

    /** A section row: 200, 300 or 400. */
    public static boolean isSectionType(int type) {
        // Adapters use this to hide section rows and keep them from being tapped.
        return type == 200 || type == 300 || type == 400;
    }

    /** A result row: 201 chat history, 301 a friend, 401 a phone contact. */
    public static boolean isContentType(int type) {
        return type == 201 || type == 301 || type == 401;
    }
}
