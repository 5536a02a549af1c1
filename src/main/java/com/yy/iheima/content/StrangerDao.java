/*
 * Caches stranger records in the stranger content provider, turning rows into YYStranger objects
 * and saving objects back as rows. readStranger maps one row by column name, and
 * getStrangerByPhone uses it for a phone lookup. saveStranger wraps a single record in a list, so
 * every write goes through the one bulkInsert in saveStrangers, which reports success only when
 * every row was stored.
 */
package com.yy.iheima.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.yy.iheima.datatypes.YYStranger;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.content.StrangerProvider;

public class StrangerDao {

    public static YYStranger readStranger(Cursor cursor) {
        YYStranger stranger = new YYStranger();
        // Columns are read by name, so the cursor must come from a query that returns all of them;
        // rowId comes from _id, which saveStrangers never writes.
        stranger.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        stranger.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
        stranger.name = cursor.getString(cursor.getColumnIndex("name"));
        stranger.phoneDesc = cursor.getString(cursor.getColumnIndex("phone_desc"));
        stranger.phoneType = cursor.getInt(cursor.getColumnIndex("phone_type"));
        stranger.phone = cursor.getString(cursor.getColumnIndex("phone"));
        stranger.phoneLocal = cursor.getString(cursor.getColumnIndex("phone_local"));
        stranger.phoneRank = cursor.getInt(cursor.getColumnIndex("phone_rank"));
        // high_risk holds 1 for true; any other stored value, including 0, reads as false.
        stranger.highRisk = 1 == cursor.getInt(cursor.getColumnIndex("high_risk"));
        stranger.flagNum = cursor.getInt(cursor.getColumnIndex("flag_num"));
        stranger.flagType = cursor.getString(cursor.getColumnIndex("flag_type"));
        stranger.logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
        stranger.imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        stranger.addr = cursor.getString(cursor.getColumnIndex("addr"));
        stranger.intro = cursor.getString(cursor.getColumnIndex("intro"));
        stranger.web = cursor.getString(cursor.getColumnIndex("web"));
        stranger.lastUpdate = cursor.getLong(cursor.getColumnIndex("last_update"));
        return stranger;
    }

    /**
     * Returns the first row with exactly this phone, with no sort order given, or null when there
     * is none.
     */
    public static YYStranger getStrangerByPhone(Context ctx, String phone) {
        Cursor cursor = ctx.getContentResolver().query(StrangerProvider.CONTENT_URI, null,
                "phone = ? ", new String[] { phone }, null);
        YYStranger result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = readStranger(cursor);
            }
            cursor.close();
        }
        return result;
    }

    public static boolean saveStranger(Context ctx, YYStranger stranger) {
        // Missing input counts as success, matching the empty-list result of saveStrangers.
        if (stranger == null || ctx == null) {
            return true;
        }
        List<YYStranger> list = new ArrayList<>();
        list.add(stranger);
        return saveStrangers(ctx, list);
    }

    public static boolean saveStrangers(Context ctx, List<YYStranger> strangers) {
        if (ctx == null || strangers == null || strangers.isEmpty()) {
            return true;
        }

        final int size = strangers.size();
        ContentValues[] group = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            YYStranger stranger = strangers.get(i);
            ContentValues values = new ContentValues();
            values.put("shop_id", stranger.shopId);
            values.put("name", stranger.name);
            values.put("phone_desc", stranger.phoneDesc);
            values.put("phone_type", stranger.phoneType);
            values.put("phone", stranger.phone);
            values.put("phone_local", stranger.phoneLocal);
            values.put("phone_rank", stranger.phoneRank);
            values.put("high_risk", stranger.highRisk ? 1 : 0);
            values.put("flag_num", stranger.flagNum);
            values.put("flag_type", stranger.flagType);
            values.put("logo", stranger.logoUrl);
            values.put("image", stranger.imageUrl);
            values.put("addr", stranger.addr);
            values.put("intro", stranger.intro);
            values.put("web", stranger.web);
            values.put("last_update", stranger.lastUpdate);
            // A boolean __sql_insert_or_replace__ entry set to true is added to every row's values
            // and reaches the provider along with the column data.
            values.put("__sql_insert_or_replace__", true);
            group[i] = values;
        }
        final int updated = ctx.getContentResolver().bulkInsert(StrangerProvider.CONTENT_URI, group);
        // bulkInsert returns how many rows were stored; a shortfall is logged with both counts and
        // the method returns false, so 3 of 5 stored logs succ:3, total:5.
        if (updated != size) {
            Log.e("StrangerInfoUtils", "batchUpdateStranger partial failed, succ:" + updated + ", total:" + size);
        }
        return updated == size;
    }

}
