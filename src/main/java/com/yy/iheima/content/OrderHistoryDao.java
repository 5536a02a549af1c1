/*
 * Keeps purchase orders in the order-history content provider, using ChatItemInfo as the in-memory
 * order record whose generic fields stand for order columns. toContentValues and readOrder are the
 * two directions of that field-to-column mapping: insertOrder writes a new row through the first,
 * and every lookup and list method turns rows back into records through the second. Updates and
 * single-order lookups find rows by the bigosvr_orderid column, and every provider query sorts by
 * time descending, so the first row read is the newest. getMaxSeqId alone reads the orderhistory
 * table directly through ContactDatabase instead of the provider.
 */
package com.yy.iheima.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.yy.iheima.content.db.ContactDatabase;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.content.OrderHistoryProvider;

public final class OrderHistoryDao {

    public static Uri insertOrder(Context ctx, int uid, long bigosvr_orderId, String productId, int time, int seqId) {
        // The insert goes through the ChatItemInfo field mapping of toContentValues: type is the
        // seqid, uid the time and ownerUid the uid column.
        ChatItemInfo order = new ChatItemInfo(seqId, bigosvr_orderId, productId, time, 0);
        // Set after construction so that toContentValues writes the caller's uid into the uid
        // column.
        order.ownerUid = uid;
        ContentValues values = toContentValues(order);
        Uri insert = null;
        try {
            // A SQLException is printed and swallowed, so callers get null both for a failed
            // insert and for a provider that returns no row URI.
            insert = ctx.getContentResolver().insert(OrderHistoryProvider.orderHistoryUri, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return insert;
    }

    public static ContentValues toContentValues(ChatItemInfo itemInfo) {
        ContentValues values = new ContentValues();
        // The order id and every numeric field are always written; the string fields are put only
        // when non-null, so a null leaves that column out of the values instead of writing NULL.
        values.put("bigosvr_orderid", Long.valueOf(itemInfo.chatId));
        if (itemInfo.title != null) {
            values.put("playstore_orderid", itemInfo.title);
        }
        if (itemInfo.summary != null) {
            values.put("token", itemInfo.summary);
        }
        if (itemInfo.content != null) {
            values.put("productid", itemInfo.content);
        }
        if (itemInfo.label != null) {
            values.put("productname", itemInfo.label);
        }
        // price is stored here from the float score, while updateOrderDetails writes a string into
        // the same column; readOrder reads either back with getFloat.
        values.put("price", Float.valueOf(itemInfo.score));
        if (itemInfo.extra != null) {
            values.put("currency_unit", itemInfo.extra);
        }
        values.put("quantity", Short.valueOf(itemInfo.flags));
        values.put("seqid", Integer.valueOf(itemInfo.type));
        values.put("time", Integer.valueOf(itemInfo.uid));
        values.put("charge_type", Short.valueOf(itemInfo.level));
        values.put("charge", Integer.valueOf(itemInfo.count));
        values.put("curstep", Short.valueOf(itemInfo.flagBits));
        values.put("status", Short.valueOf(itemInfo.mask));
        values.put("uid", Integer.valueOf(itemInfo.ownerUid));
        return values;
    }

    /**
     * Sets curstep and status on every row whose bigosvr_orderid equals the id, which is written
     * into the where clause as text. Returns true when at least one row changed and false when
     * none matched.
     */
    public static boolean updateOrderStatus(Context ctx, long bigo_orderId, int step, int status) {
        ContentValues values = new ContentValues();
        values.put("curstep", Integer.valueOf(step));
        values.put("status", Integer.valueOf(status));
        return ctx.getContentResolver().update(OrderHistoryProvider.orderHistoryUri, values, "bigosvr_orderid=\"" + bigo_orderId + "\"", null) > 0;
    }
    /**
     * Same row matching and result rule as updateOrderStatus; a null token or orderId is put as
     * NULL and overwrites the stored value.
     */
    public static boolean updateOrderToken(final Context context, final long bigo_orderId, final String token, final String orderId) {
        final ContentValues values = new ContentValues();
        values.put("token", token);
        values.put("playstore_orderid", orderId);
        return context.getContentResolver().update(OrderHistoryProvider.orderHistoryUri, values, "bigosvr_orderid=\"" + bigo_orderId + "\"", null) > 0;
    }

    public static boolean updateOrderDetails(final Context context, final long bigo_orderId, final String amount, final String item_name, final int quantity, final String currency_unit) {
        final ContentValues values = new ContentValues();
        values.put("price", amount);
        values.put("productname", item_name);
        values.put("quantity", quantity);
        values.put("currency_unit", currency_unit);
        return context.getContentResolver().update(OrderHistoryProvider.orderHistoryUri, values, "bigosvr_orderid=\"" + bigo_orderId + "\"", null) > 0;
    }

    /**
     * Returns the newest order for productId whose curstep is 16 or 8 and whose status is 2, 4 or
     * 16. Example: rows (curstep 8, status 2, time 100) and (curstep 16, status 4, time 200) both
     * match, and the time-200 row is returned. Null comes back for a null context, no match or a
     * query that throws.
     */
    public static ChatItemInfo findOpenOrder(final Context context, final String productId){
        ChatItemInfo result = null;
        if (context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(OrderHistoryProvider.orderHistoryUri, null,
                        "productid = ? and curstep in (?,?) and status in (?,?,?)",
                        new String[]{productId,
                                String.valueOf(16),
                                String.valueOf(8),
                                String.valueOf(2),
                                String.valueOf(4),
                                String.valueOf(16), },
                        "time DESC");
            } catch (Exception e) { }
            if (cursor != null) {
                result = (cursor.moveToFirst()) ? readOrder(cursor) : null;
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Newest order for this uid with the same product and price whose curstep is 4; price is bound
     * as text and compared by SQLite against the stored price column.
     */
    public static ChatItemInfo findOrderBySignature(Context ctx, String productId, String price, int uid) {
        if (ctx != null) {
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.orderHistoryUri, null, "productid = ? and curstep = ? and price = ? and uid = ? ", new String[]{productId, String.valueOf(4), price, String.valueOf(uid)}, "time DESC");
            } catch (Exception e) {}
            if (cursor != null) {
                ChatItemInfo order = cursor.moveToFirst() ? readOrder(cursor) : null;
                cursor.close();
                return order;
            }
        }
        return null;
    }

    /**
     * Several rows may share one order id, and the newest by time wins; null covers a null
     * context, no match and a failed query.
     */
    public static ChatItemInfo getOrderById(Context ctx, long id) {
        if (ctx != null) {
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.orderHistoryUri, null, "bigosvr_orderid = ?", new String[]{String.valueOf(id)}, "time DESC");
            } catch (Exception e) {}
            if (cursor != null) {
                ChatItemInfo order = cursor.moveToFirst() ? readOrder(cursor) : null;
                cursor.close();
                return order;
            }
        }
        return null;
    }

    /**
     * The empty string covers a null context, a null productId, no row and a failed query, while a
     * row whose productname is NULL yields null from getString.
     */
    public static String getProductName(Context ctx, String productId) {
        String name = "";
        if (ctx != null) {
            if (productId != null) {
                Cursor cursor = null;
                try {
                    cursor = ctx.getContentResolver().query(OrderHistoryProvider.orderHistoryUri, new String[]{"productname"}, "productid = ?", new String[]{productId}, "time DESC");
                } catch (Exception e) { }
                if (cursor != null) {
                    name = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("productname")) : "";
                    cursor.close();
                }
            }

        }
        return name;
    }

    public static int getMaxSeqId(Context ctx) {
        int max = 0;
        if (ctx != null) {
            Cursor cursor = null;
            try {
                // init runs with the context before getDatabase is used; an exception from either,
                // or from the query, leaves cursor null.
                ContactDatabase.init(ctx);
                cursor = ContactDatabase.getDatabase().rawQuery("select max(seqid) from orderhistory", null);
            } catch (Exception e) { }
            if (cursor != null) {
                // On an empty table max(seqid) is NULL and getInt returns 0, so no orders and a
                // failed query both give 0.
                max = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                cursor.close();
            }
        }
        return max;
    }

   /**
    * Reverses the mapping of toContentValues for the row the cursor is on. Columns are looked up
    * by name, so the cursor needs all of them, as the null projections in this class give; the uid
    * column is not read back into ownerUid.
    */
   public static ChatItemInfo readOrder(Cursor cursor) {
        long chatId = cursor.getLong(cursor.getColumnIndex("bigosvr_orderid"));
        String title = cursor.getString(cursor.getColumnIndex("playstore_orderid"));
        String summary = cursor.getString(cursor.getColumnIndex("token"));
        String content = cursor.getString(cursor.getColumnIndex("productid"));
        ChatItemInfo info = new ChatItemInfo(chatId, title, content, summary);
        info.type = cursor.getInt(cursor.getColumnIndex("seqid"));
        info.label = cursor.getString(cursor.getColumnIndex("productname"));
        info.score = cursor.getFloat(cursor.getColumnIndex("price"));
        info.extra = cursor.getString(cursor.getColumnIndex("currency_unit"));
        info.flags = cursor.getShort(cursor.getColumnIndex("quantity"));
        info.uid = cursor.getInt(cursor.getColumnIndex("time"));
        info.level = cursor.getShort(cursor.getColumnIndex("charge_type"));
        info.count = cursor.getInt(cursor.getColumnIndex("charge"));
        info.flagBits = cursor.getShort(cursor.getColumnIndex("curstep"));
        info.mask = cursor.getShort(cursor.getColumnIndex("status"));
        return info;
    }

    /**
     * Collects every order whose curstep is 8 or 16 and whose status is 2 or 4, newest first. The
     * list is never null and is empty for a null context, no rows or a failed query.
     */
    public static List<ChatItemInfo> listPendingOrders(Context ctx, int uid) {
        List<ChatItemInfo> orders = new ArrayList<>();
        if (ctx != null) {
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.orderHistoryUri, null, "curstep in (?,?) and status in (?,?)", new String[]{String.valueOf(8), String.valueOf(16), String.valueOf(2), String.valueOf(4)}, "time DESC");
            } catch (Exception e) {}
            // The do-while starts only after moveToFirst succeeds, so the first row is read before
            // moveToNext advances.
            if (!(cursor == null || !cursor.moveToFirst())) {
                do {
                    orders.add(readOrder(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return orders;
    }

    /**
     * Like listPendingOrders but with the exact step and status given by the caller: step 4 and
     * status 2 return only rows with curstep 4 and status 2.
     */
    public static List<ChatItemInfo> listOrdersByStepAndStatus(Context ctx, int step, int status) {
        List<ChatItemInfo> orders = new ArrayList<>();
        if (ctx != null) {
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.orderHistoryUri, null, "curstep = ? and status = ? ", new String[]{String.valueOf(step), String.valueOf(status)}, "time DESC");
            } catch (Exception e) {}
            if (!(cursor == null || !cursor.moveToFirst())) {
                do {
                    orders.add(readOrder(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return orders;
    }
}
