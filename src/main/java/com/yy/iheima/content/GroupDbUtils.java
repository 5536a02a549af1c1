/*
 * Stores and reads group-chat rows through a content provider at GroupProvider.groupsUri, with
 * each row keyed by its sid. A row packs its members into parallel ';'-separated strings for uids,
 * phones and flags. Nicknames are kept as a JSON object of the form
 * {"items":[{"uid":..,"remark":..}]}; readGroupFromCursor and getMembersBySid also accept an older
 * ';'-separated form, and getGroupBySid rewrites such a row to JSON when it reads one.
 * updateGroupStructs loads every stored group through getAllGroups, merges the incoming GroupInfo
 * objects into them, and passes only new or changed groups to insertGroupStructs, which writes
 * them in one bulk insert. The remaining methods are single-column getters and setters, batch
 * record helpers, and helpers that build or trim display names.
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.R;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.protocol.groupchat.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.content.GroupProvider;

public class GroupDbUtils {

    private static final String TAG = "GroupDBUtils";

    /**
     * Marks a name that buildGroupName generated from member names; a stored name without it is
     * returned by buildGroupName unchanged.
     */
    public static String GROUP_PREFIX = "[UG]";
    /**
     * Character budget in buildGroupName, used both to stop appending member names and to decide
     * whether a prefixed stored name is long enough to keep.
     */
    public static int MAX_NAME_LENGTH = 30;
    /**
     * Computed once when the class loads, so it does not follow later assignments to the non-final
     * GROUP_PREFIX.
     */
    public static int GROUP_PREFIX_LENGTH = GROUP_PREFIX.length();

    /**
     * Keys of the nickname JSON, which buildNicknamesJson, buildRemarksJson and insertGroupStructs
     * write and parseNicknamesJson reads.
     */
    private static final String ITEMS_KEY = "items";
    private static final String UID_KEY = "uid";
    private static final String REMARK_KEY = "remark";

    /**
     * Reads the cursor's current row without moving the cursor. Entry i of the phones and flags
     * strings belongs to entry i of uids, so both must have at least as many segments as uids.
     * Empty uid segments are skipped. For example, uids "10;20;", phones "555; ;" and flags "0;1;"
     * give member 10 with phone "555" and flag 0, and member 20 with phone "" (the trimmed " ")
     * and flag 1.
     */
    public static GroupInfo readGroupFromCursor(Cursor cursor) {
        int i = 0;
        GroupInfo g = new GroupInfo();
        g.groupId = cursor.getInt(cursor.getColumnIndex("sid"));
        g.timeStamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
        g.groupName = cursor.getString(cursor.getColumnIndex("name"));
        // The "private" column is stored inverted: 0 in the row means isPrivate true, as
        // insertGroupStructs and batchInsertRecords write it and getRecordsByPrivate reads it.
        g.isPrivate = cursor.getInt(cursor.getColumnIndex("private")) == 0;
        g.lastTextMsgTime = cursor.getLong(cursor.getColumnIndex("lasttextmsgts"));
        g.role = cursor.getInt(cursor.getColumnIndex("role"));
        g.favoriteOrder = cursor.getInt(cursor.getColumnIndex("favorite_order"));

        String uids = cursor.getString(cursor.getColumnIndex("uids"));
        String phones = cursor.getString(cursor.getColumnIndex("phones"));
        String nicknames = cursor.getString(cursor.getColumnIndex("nicknames"));
        String flags = cursor.getString(cursor.getColumnIndex("flags"));
        // The nickname format is chosen once per row: text that parses as JSON is looked up by
        // uid, and anything else is treated as a positional ';' list.
        JSONObject nicknamesJson = parseJson(nicknames);
        boolean isJsonType = nicknamesJson != null;
        if (!TextUtils.isEmpty(uids)) {
            String[] arrayUids = uids.split(";");
            String[] arrayPhones = phones.split(";");
            String[] arrayNicknames = null;
            Map<String, String> nicknameMap = null;
            if (isJsonType) {
                nicknameMap = parseNicknamesJson(nicknamesJson);
            } else {
                arrayNicknames = nicknames.split(";");
            }
            String[] arrayFlags = flags.split(";");

            while (i < arrayUids.length) {
                if (!TextUtils.isEmpty(arrayUids[i])) {
                    String nickname = null;
                    if (isJsonType) {
                        // The map is keyed by the uid as decimal text, which is the same text as
                        // the uids segment. A uid missing from the JSON gets a null nickname.
                        nickname = nicknameMap.get(arrayUids[i]);
                    } else if (arrayNicknames != null && i < arrayNicknames.length){
                        nickname = arrayNicknames[i];
                    }
                    g.userInfoMap.put(Integer.valueOf(arrayUids[i]),
                            new GroupMemberInfo(arrayPhones[i].trim(), nickname,
                                    Integer.valueOf(arrayFlags[i]).intValue()));
                }
                i++;
            }
        }
        return g;
    }

    /**
     * Returns null for a null or empty map, and also when a JSON error is caught. Otherwise it
     * returns one items entry per member, in the map's iteration order, with the member's remark
     * as the value.
     */
    private static String buildNicknamesJson(HashMap<Integer, GroupMemberInfo> userInfoMap) {
        String str = null;
        if (!(userInfoMap == null || userInfoMap.isEmpty())) {
            try {
                JSONObject item = new JSONObject();
                JSONArray items = new JSONArray();
                for (Map.Entry<Integer, GroupMemberInfo> entry : userInfoMap.entrySet()) {
                    JSONObject elem = new JSONObject();
                    elem.put(UID_KEY, entry.getKey());
                    elem.put(REMARK_KEY, entry.getValue().remark);
                    items.put(elem);
                }
                item.put(ITEMS_KEY, items);
                return item.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Same output shape as buildNicknamesJson, but it is built from a map of uid to remark text;
     * updateMembers uses it.
     */
    private static String buildRemarksJson(HashMap<Integer, String> nicknames) {
        String str = null;
        if (!(nicknames == null || nicknames.isEmpty())) {
            try {
                JSONObject item = new JSONObject();
                JSONArray items = new JSONArray();
                for (Map.Entry<Integer, String> entry : nicknames.entrySet()) {
                    JSONObject elem = new JSONObject();
                    elem.put(UID_KEY, entry.getKey());
                    elem.put(REMARK_KEY, entry.getValue());
                    items.put(elem);
                }
                item.put(ITEMS_KEY, items);
                return item.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Returns null for null or empty text and for text that is not a JSON object. Callers use that
     * null to detect the older ';'-separated nickname form, so a value such as "Tom;Ann" yields
     * null.
     */
    private static JSONObject parseJson(String nicknames) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(nicknames)) {
            try {
                json = new JSONObject(nicknames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * optInt returns 0 for a missing uid, so entries without a uid are dropped together with those
     * whose uid is 0. optString returns "" for a missing remark. Keys are strings so they match
     * the split segments of the uids column.
     */
    private static Map<String, String> parseNicknamesJson(JSONObject nicknamesJson) {
        Map<String, String> nicknames = new HashMap();
        if (nicknamesJson != null) {
            JSONArray items = nicknamesJson.optJSONArray(ITEMS_KEY);
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        int uid = item.optInt(UID_KEY);
                        String remark = item.optString(REMARK_KEY);
                        if (uid != 0) {
                            nicknames.put(String.valueOf(uid), remark);
                        }
                    }
                }
            }
        }
        return nicknames;
    }

    /**
     * Overwrites only the nicknames column. It returns true when at least one row changed, and
     * false for a null context.
     */
    private static boolean updateNicknamesBySid(Context context, int sid, String nicknames) {
        boolean z = false;
        if (context != null) {
            ContentValues values = new ContentValues();
            values.put("nicknames", nicknames);
            if (context.getContentResolver().update(GroupProvider.groupsUri, values, "sid = " + String.valueOf(sid), null) > 0) {
                z = true;
            }
            Log.d(TAG, "updateGroupAliasBySid  ret = " + z);
        }
        return z;
    }


    /**
     * Returns null for a null context or when no row has this sid, and only the first matching row
     * is read. If the stored nicknames are not JSON (including null or empty), the column is
     * rewritten as JSON built from the parsed members, so later reads take the JSON path.
     */
    public static GroupInfo getGroupBySid(Context context, int sid) {
        if (context == null) {
            return null;
        }
        GroupInfo groupInfo = null;
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, null, "sid = ?", new String[]{String.valueOf(sid)}, null);
        String nicknames = null;
        if (c != null && c.moveToFirst()) {
            groupInfo = readGroupFromCursor(c);
            // Read again as raw text because GroupInfo holds only the parsed members, and the
            // format check below needs the stored text.
            nicknames = c.getString(c.getColumnIndex("nicknames"));
        }
        if (c != null) {
            c.close();
        }
        // The cursor is closed before the rewrite is issued.
        boolean isJsonType = parseJson(nicknames) != null;
        if (!(isJsonType || groupInfo == null)) {
            updateNicknamesBySid(context, sid, buildNicknamesJson(groupInfo.userInfoMap));
        }
        return groupInfo;
    }

    /**
     * Empty set when the table has no rows or the query returns a null cursor; duplicate sids
     * collapse into one entry.
     */
    public static HashSet<Integer> getAllSids(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"sid"}, null, null, null);
        HashSet<Integer> sids = new HashSet();
        if (c != null && c.moveToFirst()) {
            do {
                sids.add(c.getInt(c.getColumnIndex("sid")));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return sids;
    }

    /**
     * priv is matched against the stored column, where 0 means private (see readGroupFromCursor),
     * so 0 selects private groups.
     */
    public static HashSet<Integer> getSidsByPrivate(Context context, int priv) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"sid"},
                "private=\"" + priv + "\"", null, null);
        HashSet<Integer> sids = new HashSet();
        if (c != null && c.moveToFirst()) {
            do {
                sids.add(c.getInt(c.getColumnIndex("sid")));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return sids;
    }

    /**
     * The chat name is updated through ChatUtils only when the group row was actually updated.
     */
    public static boolean updateGroupName(Context context, int sid, int lastSender, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        boolean success = context.getContentResolver().update(GroupProvider.groupsUri, values,
                "sid=\"" + sid + "\"", null) > 0;
        if (success) {
            ChatUtils.updateChatName(context, ChatUtils.makeLong(sid, lastSender), name);
        }
        return success;
    }

    /**
     * Favoriting assigns one more than the current highest order, so the newest favorite sorts
     * last by order; unfavoriting stores 0.
     */
    public static boolean setFavorite(Context context, int sid, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("favorite_order", Integer.valueOf(isFavorite ? getNextFavoriteOrder(context) : 0));
        return context.getContentResolver().update(GroupProvider.groupsUri, values,
                "sid=\"" + sid + "\"", null) > 0;
    }

    /**
     * Scans every row. Starting from 0, an empty table gives 1, and stored orders 0, 2 and 5 give
     * 6.
     */
    public static int getNextFavoriteOrder(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri,
                new String[]{"favorite_order"}, null, null, null);
        int maxFavoIndex = 0;
        if (c != null && c.moveToFirst()) {
            do {
                maxFavoIndex = Math.max(maxFavoIndex, c.getInt(c.getColumnIndex("favorite_order")));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return maxFavoIndex + 1;
    }

    /**
     * Like setLastTextMsgTs and setRole, it returns true only when a row for sid exists and was
     * updated; no row is created.
     */
    public static boolean setTimestamp(Context context, int sid, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("timestamp", Long.valueOf(timestamp));
        return context.getContentResolver().update(GroupProvider.groupsUri, values,
                "sid=\"" + sid + "\"", null) > 0;
    }

    public static boolean setLastTextMsgTs(Context context, int sid, long ts) {
        ContentValues values = new ContentValues();
        values.put("lasttextmsgts", Long.valueOf(ts));
        return context.getContentResolver().update(GroupProvider.groupsUri, values,
                "sid=\"" + sid + "\"", null) > 0;
    }

    public static boolean setRole(Context context, int sid, int role) {
        ContentValues values = new ContentValues();
        values.put("role", Integer.valueOf(role));
        return context.getContentResolver().update(GroupProvider.groupsUri, values,
                "sid=\"" + sid + "\"", null) > 0;
    }

    /**
     * Uids come back in stored order. An empty list means no row or an empty column. A segment
     * that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
     */
    public static ArrayList<Integer> getUids(Context context, int sid) {
        String uids = null;
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"uids"},
                "sid=\"" + sid + "\"", null, null);
        ArrayList<Integer> list = new ArrayList();
        if (c != null && c.moveToFirst()) {
            uids = c.getString(c.getColumnIndex("uids"));
        }
        if (c != null) {
            c.close();
        }
        if (!TextUtils.isEmpty(uids)) {
            for (String s : uids.split(";")) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(Integer.valueOf(s));
                }
            }
        }
        return list;
    }

    /**
     * True when at least one row was deleted.
     */
    public static boolean deleteGroupBySid(Context context, int sid) {
        return context.getContentResolver().delete(GroupProvider.groupsUri,
                "sid=\"" + sid + "\"", null) > 0;
    }

    /**
     * Builds a single IN clause so that all groups are removed in one delete call. The count check
     * puts commas only between items, so {4, 7} gives "sid IN (4,7) ". A null or empty collection
     * issues no delete.
     */
    public static void deleteGroupsBySids(Context context, Collection<Integer> sids) {
        if (sids != null && !sids.isEmpty()) {
            StringBuilder where = new StringBuilder("sid IN (");
            int count = sids.size();
            int i = 0;
            for (Integer sid : sids) {
                where.append(sid.intValue());
                i++;
                if (i < count) {
                    where.append(",");
                }
            }
            where.append(") ");
            context.getContentResolver().delete(GroupProvider.groupsUri, where.toString(), null);
        }
    }

    /**
     * Returns "" when no row matches, which differs from a stored name that is empty.
     */
    public static String getGroupName(Context context, int sid) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"name"},
                "sid=\"" + sid + "\"", null, null);
        String groupName = "";
        if (c != null && c.moveToFirst()) {
            groupName = c.getString(c.getColumnIndex("name"));
        }
        if (c != null) {
            c.close();
        }
        return groupName;
    }

    /**
     * Parses the same four member columns as readGroupFromCursor, but queries only those columns.
     * Returns an empty map when there is no row or uids is empty.
     */
    public static HashMap<Integer, GroupMemberInfo> getMembersBySid(Context context, int sid) {
        String uids = null;
        String phones = null;
        String nicknames = null;
        String flags = null;
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"uids", "phones", "nicknames", "flags"},
                "sid=\"" + sid + "\"", null, null);
        if (c != null && c.moveToFirst()) {
            uids = c.getString(c.getColumnIndex("uids"));
            phones = c.getString(c.getColumnIndex("phones"));
            nicknames = c.getString(c.getColumnIndex("nicknames"));
            flags = c.getString(c.getColumnIndex("flags"));
        }
        if (c != null) {
            c.close();
        }
        HashMap<Integer, GroupMemberInfo> memberMap = new HashMap();
        if (!TextUtils.isEmpty(uids)) {
            String[] arrayUids = uids.split(";");
            String[] arrayPhones = phones.split(";");
            // nicknames are stored as JSON; older rows keep the ';'-separated form
            JSONObject nicknamesJson = parseJson(nicknames);
            Map<String, String> nicknameMap = nicknamesJson != null ? parseNicknamesJson(nicknamesJson) : null;
            // Built only when the nicknames are not JSON; values from this positional list are
            // trimmed before use.
            String[] arrayNicknames = nicknameMap == null ? nicknames.split(";") : null;
            String[] arrayFlags = flags.split(";");
            for (int i = 0; i < arrayUids.length; i++) {
                if (!TextUtils.isEmpty(arrayUids[i])) {
                    String nickname = nicknameMap != null ? nicknameMap.get(arrayUids[i]) : arrayNicknames[i].trim();
                    memberMap.put(Integer.valueOf(arrayUids[i]), new GroupMemberInfo(arrayPhones[i].trim(), nickname, Integer.valueOf(arrayFlags[i]).intValue()));
                }
            }
        }
        return memberMap;
    }

    /**
     * Rewrites all four member columns from the map, in its iteration order. A null map returns
     * false without a query. An empty map writes empty strings, with nicknames null because
     * buildRemarksJson returns null. For example, {10: phone "555", 20: no phone} writes uids
     * "10;20;" and phones "555; ;".
     */
    public static boolean updateMembers(Context context, int sid, HashMap<Integer, GroupMemberInfo> userInfoMap) {
        boolean z = false;
        if (userInfoMap != null) {
            StringBuilder sbUids = new StringBuilder();
            StringBuilder sbPhones = new StringBuilder();
            StringBuilder sbFlags = new StringBuilder();
            HashMap<Integer, String> nicknamesMap = new HashMap();
            for (Map.Entry<Integer, GroupMemberInfo> entry : userInfoMap.entrySet()) {
                sbUids.append(entry.getKey()).append(";");
                // A single space stands in for a missing phone. An empty trailing segment would be
                // dropped by split(";") and leave the phones array shorter than uids; readers trim
                // the space back to "".
                if (entry.getValue().phone == null || entry.getValue().phone.isEmpty()) {
                    sbPhones.append(" ").append(";");
                } else {
                    sbPhones.append(entry.getValue().phone).append(";");
                }
                nicknamesMap.put(entry.getKey(), entry.getValue().remark);
                sbFlags.append(entry.getValue().flag).append(";");
            }
            ContentValues values = new ContentValues();
            values.put("uids", sbUids.toString());
            values.put("phones", sbPhones.toString());
            // Always written as JSON, so later reads take the JSON nickname path.
            values.put("nicknames", buildRemarksJson(nicknamesMap));
            values.put("flags", sbFlags.toString());
            z = context.getContentResolver().update(GroupProvider.groupsUri, values,
                    "sid=\"" + sid + "\"", null) > 0;
        }
        return z;
    }

    /**
     * False for null or empty text.
     */
    public static boolean hasGroupPrefix(String str) {
        return (TextUtils.isEmpty(str) || !str.startsWith(GROUP_PREFIX)) ? false : true;
    }

    /**
     * Drops the first GROUP_PREFIX.length() characters whenever the name is at least that long,
     * without checking that they are the prefix; "[UG]Ann" becomes "Ann".
     */
    public static String stripGroupPrefix(String groupName) {
        if (groupName.length() >= GROUP_PREFIX.length()) {
            return groupName.substring(GROUP_PREFIX.length());
        }
        return groupName;
    }

    /**
     * Strips the trailing group_default_name_more string that buildGroupName appends when member
     * names are left out.
     */
    public static String removeMoreSuffix(Context context, String displayName) {
        if (displayName.endsWith(context.getString(R.string.group_default_name_more))) {
            displayName = displayName.substring(0, displayName.length() - context.getString(R.string.group_default_name_more).length());
        }
        return displayName;
    }

    /**
     * Drops the prefix length unconditionally, so groupName must be at least that long or
     * substring throws. An empty remainder falls back to the group_chat_unname string.
     */
    public static String getNameOrUnnamed(Context context, String groupName) {
        groupName = groupName.substring(GROUP_PREFIX.length());
        return (groupName == null || groupName.isEmpty()) ? context.getString(R.string.group_chat_unname) : groupName;
    }

    /**
     * Returns "" when the group is missing, has no members, has every member excluded, or has no
     * contact info. A stored name without the prefix is returned unchanged. A prefixed stored name
     * is kept only if its text after the prefix already reaches MAX_NAME_LENGTH and nothing is
     * excluded; otherwise the name is rebuilt from contact names. Reading the group through
     * getGroupBySid may rewrite its nicknames column.
     */
    public static String buildGroupName(Context context, int sid, List<Integer> excludeList) {
        String result = "";
        GroupInfo groupInfo = getGroupBySid(context, sid);
        if (groupInfo == null) {
            return result;
        }
        if (groupInfo.userInfoMap != null && !groupInfo.userInfoMap.isEmpty()) {
            if (!TextUtils.isEmpty(groupInfo.groupName)) {
                if (!hasGroupPrefix(groupInfo.groupName)) {
                    return groupInfo.groupName;
                } else if (groupInfo.groupName.length() - GROUP_PREFIX_LENGTH >= MAX_NAME_LENGTH
                        && (excludeList == null || excludeList.isEmpty())) {
                    return groupInfo.groupName;
                }
            }
            List uids = new ArrayList();
            uids.addAll(groupInfo.userInfoMap.keySet());
            if (excludeList != null && !excludeList.isEmpty()) {
                uids.removeAll(excludeList);
            }
            if (uids.isEmpty()) {
                return result;
            }
            // The HashMap key order is arbitrary, so the uids are sorted ascending before the
            // contact lookup.
            Collections.sort(uids);
            List<ContactInfoStruct> infos = ContactInfoUtils.getContactInfosByUids(context, uids);
            if (infos.isEmpty()) {
                return result;
            }
            String groupName = new String();
            int i = 0;
            // Length is checked before each append, so the name can pass MAX_NAME_LENGTH by up to
            // one name plus a separator. For example, a 20-character name is under 30, so the next
            // 15-character name is still added, giving 36 with a one-character separator, and the
            // loop then stops.
            while (groupName.length() < MAX_NAME_LENGTH && i < infos.size()) {
                if (groupName.length() > 0) {
                    groupName = groupName + context.getString(R.string.group_default_name_seperator);
                }
                groupName = groupName + infos.get(i).name;
                i++;
            }
            // The suffix is added only when at least two names are left out. With 5 infos,
            // stopping after 3 names gives i=3 < 4 and adds the suffix; stopping after 4 gives
            // i=4, so none is added.
            if (i < infos.size() - 1) {
                groupName = groupName + context.getString(R.string.group_default_name_more);
            }
            // The prefix marks the result as generated, so a later call rebuilds it instead of
            // returning it unchanged.
            return GROUP_PREFIX + groupName;
        }
        return result;
    }

    /**
     * Returns -1 when no row matches, which keeps a missing group apart from a stored timestamp of
     * 0.
     */
    public static int getTimestamp(Context context, int sid) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"timestamp"},
                "sid=\"" + sid + "\"", null, null);
        int ts = -1;
        if (c != null && c.moveToFirst()) {
            ts = c.getInt(c.getColumnIndex("timestamp"));
        }
        if (c != null) {
            c.close();
        }
        return ts;
    }

    /**
     * A new cursor sits before its first row, so moveToNext alone visits every row. Column indexes
     * are looked up once, and a repeated sid keeps the later row's timestamp.
     */
    public static HashMap<Integer, Integer> getSidTimestampMap(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri,
                new String[]{"sid", "timestamp"}, null, null, null);
        HashMap<Integer, Integer> map = new HashMap();
        if (c != null) {
            int iColumnSid = c.getColumnIndex("sid");
            int iColumnTimetamp = c.getColumnIndex("timestamp");
            while (c.moveToNext()) {
                map.put(c.getInt(iColumnSid), c.getInt(iColumnTimetamp));
            }
            c.close();
        }
        return map;
    }

    /**
     * One record per row in cursor order; unlike the map-based getters, rows with a repeated sid
     * are all kept.
     */
    public static List<GroupTimeRecord> getAllTimeRecords(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri,
                new String[]{"sid", "timestamp", "lasttextmsgts"},
                null, null, null);
        List<GroupTimeRecord> array = new ArrayList();
        if (c != null) {
            int iColumnSid = c.getColumnIndex("sid");
            int iColumnTimetamp = c.getColumnIndex("timestamp");
            int iColumnLastTextMsgTs = c.getColumnIndex("lasttextmsgts");
            while (c.moveToNext()) {
                array.add(new GroupTimeRecord(c.getInt(iColumnSid), c.getInt(iColumnTimetamp), c.getLong(iColumnLastTextMsgTs)));
            }
            c.close();
        }
        return array;
    }

    /**
     * Returns 0 when no row matches, which is the same value as a stored 0.
     */
    public static long getLastTextMsgTs(Context context, int sid) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"lasttextmsgts"},
                "sid=\"" + sid + "\"", null, null);
        long ts = 0;
        if (c != null && c.moveToFirst()) {
            ts = c.getLong(c.getColumnIndex("lasttextmsgts"));
        }
        if (c != null) {
            c.close();
        }
        return ts;
    }

    /**
     * Returns 0 when no row matches, which cannot be told apart from a stored role of 0.
     */
    public static int getRole(Context context, int sid) {
        int role = 0;
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri,
                new String[]{"role"}, "sid=\"" + sid + "\"", null, null);
        if (c != null && c.moveToFirst()) {
            role = c.getInt(c.getColumnIndex("role"));
        }
        if (c != null) {
            c.close();
        }
        return role;
    }

    /**
     * Keyed by sid; if two rows share a sid the later row wins. Private is read as 0, as in
     * readGroupFromCursor.
     */
    public static HashMap<Integer, GroupRecord> getRecordsByPrivate(Context context, int priv) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri,
                new String[]{"_id", "sid", "name", "timestamp", "private"},
                "private=\"" + priv + "\"", null, null);
        HashMap<Integer, GroupRecord> map = new HashMap();
        if (c != null && c.moveToFirst()) {
            int iColumnId = c.getColumnIndex("_id");
            int iColumnSid = c.getColumnIndex("sid");
            int iColumnName = c.getColumnIndex("name");
            int iColumnTimetamp = c.getColumnIndex("timestamp");
            int iColumnPriv = c.getColumnIndex("private");
            do {
                map.put(c.getInt(iColumnSid), new GroupRecord(c.getInt(iColumnId), c.getInt(iColumnSid), c.getString(iColumnName), c.getInt(iColumnTimetamp), c.getInt(iColumnPriv) == 0));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return map;
    }

    /**
     * Each record becomes one update addressed by its _id appended to groupsUriSlash, so sid can
     * be changed too; the private column is not written. RemoteException and
     * OperationApplicationException are only printed, so the caller gets no signal when the batch
     * fails.
     */
    public static void batchUpdateRecords(Context context, Collection<GroupRecord> recordList) {
        if (recordList != null && !recordList.isEmpty()) {
            ArrayList<ContentProviderOperation> operationList = new ArrayList();
            for (GroupRecord record : recordList) {
                operationList.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(GroupProvider.groupsUriSlash, (long) record.id)).withValue("sid", Integer.valueOf(record.sid)).withValue("name", record.name).withValue("timestamp", Integer.valueOf(record.timestamp)).build());
            }
            try {
                // The authority string must match the one behind GroupProvider.groupsUriSlash,
                // or the batch goes to a different provider.
                context.getContentResolver().applyBatch("sg.bigo.provider.def_group", operationList);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Writes only sid, name, timestamp and private, with private inverted as elsewhere, and lets
     * the provider fill the other columns. The insert count is not checked, and unlike
     * insertGroupStructs no insert-or-replace entry is sent.
     */
    public static void batchInsertRecords(Context context, Collection<GroupRecord> recordList) {
        if (recordList != null && !recordList.isEmpty()) {
            int i = 0;
            ContentValues[] valuesArr = new ContentValues[recordList.size()];
            for (GroupRecord record : recordList) {
                ContentValues values = new ContentValues();
                values.put("sid", Integer.valueOf(record.sid));
                values.put("name", record.name);
                values.put("timestamp", Integer.valueOf(record.timestamp));
                values.put("private", Integer.valueOf(record.isPrivate ? 0 : 1));
                // Fills valuesArr in the collection's iteration order, one slot per record.
                int i2 = i + 1;
                valuesArr[i] = values;
                i = i2;
            }
            context.getContentResolver().bulkInsert(GroupProvider.groupsUri, valuesArr);
        }
    }

    /**
     * Appends the parsed uids to the caller's list without clearing it, so the list must be
     * non-null and mutable whenever uids is non-empty. Returns the name, or null when no row
     * matches.
     */
    public static String getNameAndUids(Context context, int groupId, List<Integer> uids) {
        String name = null;
        String uidsStr = null;
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, new String[]{"name", "uids"},
                "sid=\"" + groupId + "\"", null, null);
        if (c != null && c.moveToFirst()) {
            name = c.getString(c.getColumnIndex("name"));
            uidsStr = c.getString(c.getColumnIndex("uids"));
        }
        if (c != null) {
            c.close();
        }
        if (!TextUtils.isEmpty(uidsStr)) {
            for (String uid : uidsStr.split(";")) {
                if (!TextUtils.isEmpty(uid)) {
                    uids.add(Integer.valueOf(uid));
                }
            }
        }
        return name;
    }

    /**
     * Wraps a single group for updateGroupStructs and drops its result.
     */
    public static void updateGroup(Context context, GroupInfo groupInfo) {
        ArrayList<GroupInfo> groupList = new ArrayList();
        groupList.add(groupInfo);
        updateGroupStructs(context, groupList);
    }

    /**
     * Each incoming oldGroup is compared with the stored copy g on timeStamp, isPrivate, role,
     * groupName and members; lastTextMsgTime and favoriteOrder keep g's stored values. A changed
     * g, or an incoming group with no stored row, is queued for insertGroupStructs. Returns true
     * for empty input, and otherwise returns whether that write succeeded in full.
     */
    public static boolean updateGroupStructs(Context context, Collection<GroupInfo> groupList) {
        if (groupList == null || groupList.isEmpty()) {
            return true;
        }
        boolean changed;
        // Loads every group in one query, so each incoming group is matched by a map lookup
        // instead of a query of its own.
        HashMap<Integer, GroupInfo> groupMap = getAllGroups(context);
        ArrayList<GroupInfo> groupListRes = new ArrayList();
        for (GroupInfo oldGroup : groupList) {
            GroupInfo g = groupMap.get(Integer.valueOf(oldGroup.groupId));
            if (g != null) {
                changed = false;
                boolean changedMember = false;
                if (g.timeStamp != oldGroup.timeStamp) {
                    g.timeStamp = oldGroup.timeStamp;
                    changed = true;
                }
                if (g.isPrivate != oldGroup.isPrivate) {
                    g.isPrivate = oldGroup.isPrivate;
                    changed = true;
                }
                if (g.role != oldGroup.role) {
                    g.role = oldGroup.role;
                    changed = true;
                }
                if (!TextUtils.equals(g.groupName, oldGroup.groupName)) {
                    g.groupName = oldGroup.groupName;
                    changed = true;
                }
                // When the sizes differ, or when any incoming uid is missing or fails isSameAs,
                // the whole member map is replaced from the incoming group. Same size with every
                // uid present and equal counts as unchanged.
                if (g.userInfoMap.size() != oldGroup.userInfoMap.size()) {
                    changed = true;
                    changedMember = true;
                    g.userInfoMap.clear();
                    g.userInfoMap.putAll(oldGroup.userInfoMap);
                } else {
                    for (Map.Entry<Integer, GroupMemberInfo> newEntry : oldGroup.userInfoMap.entrySet()) {
                        GroupMemberInfo old = g.userInfoMap.get(newEntry.getKey());
                        if (old == null) {
                            changed = true;
                            changedMember = true;
                            g.userInfoMap.clear();
                            g.userInfoMap.putAll(oldGroup.userInfoMap);
                            break;
                        } else if (!old.isSameAs(newEntry.getValue())) {
                            changed = true;
                            changedMember = true;
                            g.userInfoMap.clear();
                            g.userInfoMap.putAll(oldGroup.userInfoMap);
                            break;
                        }
                    }
                }
                // Logged for every stored group that is matched, whether it changed or not.
                Log.i(TAG, "[updateGroupStructs]update group " + g.toString());
                if (changed) {
                    groupListRes.add(g);
                    if (changedMember) {
                        // Sent only when members changed, inside the loop and before
                        // insertGroupStructs writes any row; the sid extra names the group.
                        Intent intent = new Intent("sg.bigo.action.NOTIFY_CHANGED_USER_FROM_GROUP_CHAT");
                        intent.putExtra("sid", g.groupId);
                        context.sendBroadcast(intent);
                    }
                }
            } else {
                Log.i(TAG, "[updateGroupStructs]add group " + oldGroup.toString());
                groupListRes.add(oldGroup);
            }
        }
        // changed is reused here to hold the result of the write.
        if (insertGroupStructs(context, groupListRes)) {
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * Builds one ContentValues per group and writes all of them with a single bulkInsert call.
     * Each row carries the __sql_insert_or_replace__ entry; updateGroupStructs sends groups that
     * already have a row through this method. Returns true for empty input, and otherwise true
     * only when the insert count equals the number of groups.
     */
    public static boolean insertGroupStructs(Context context, Collection<GroupInfo> groupList) {
        if (groupList == null || groupList.isEmpty()) {
            return true;
        }
        int i = 0;
        ContentValues[] cvArray = new ContentValues[groupList.size()];
        for (GroupInfo groupInfo : groupList) {
            StringBuilder sbUids = new StringBuilder();
            StringBuilder sbPhones = new StringBuilder();
            StringBuilder sbAliases = new StringBuilder();
            StringBuilder sbFlags = new StringBuilder();
            JSONArray nicknamesJsonArray = new JSONArray();
            // A null or empty member map leaves uids, phones and flags as empty strings and
            // nicknames as {"items":[]}.
            if (!(groupInfo.userInfoMap == null || groupInfo.userInfoMap.isEmpty())) {
                for (Map.Entry<Integer, GroupMemberInfo> entry : groupInfo.userInfoMap.entrySet()) {
                    sbUids.append(entry.getKey()).append(";");
                    // Same single-space placeholder as in updateMembers, so phones keeps one
                    // segment per uid.
                    if (entry.getValue().phone == null || entry.getValue().phone.isEmpty()) {
                        sbPhones.append(" ").append(";");
                    } else {
                        sbPhones.append(entry.getValue().phone).append(";");
                    }
                    JSONObject nicknamesJsonObj = new JSONObject();
                    try {
                        nicknamesJsonObj.put(REMARK_KEY, entry.getValue().remark);
                        nicknamesJsonObj.put(UID_KEY, entry.getKey());
                        nicknamesJsonArray.put(nicknamesJsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sbFlags.append(entry.getValue().flag).append(";");
                }
            }
            JSONObject json = new JSONObject();
            try {
                json.put(ITEMS_KEY, nicknamesJsonArray);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put("sid", Integer.valueOf(groupInfo.groupId));
            values.put("timestamp", Integer.valueOf(groupInfo.timeStamp));
            values.put("name", groupInfo.groupName);
            // Stored inverted, with 0 for a private group, matching readGroupFromCursor.
            values.put("private", Integer.valueOf(groupInfo.isPrivate ? 0 : 1));
            values.put("lasttextmsgts", Long.valueOf(groupInfo.lastTextMsgTime));
            values.put("role", Integer.valueOf(groupInfo.role));
            values.put("uids", sbUids.toString());
            values.put("phones", sbPhones.toString());
            values.put("nicknames", json.toString());
            values.put("flags", sbFlags.toString());
            values.put("favorite_order", Integer.valueOf(groupInfo.favoriteOrder));
            values.put("__sql_insert_or_replace__", Boolean.valueOf(true));
            int i2 = i + 1;
            cvArray[i] = values;
            i = i2;
        }
        // On a partial count the method logs and returns false; rows the provider already wrote
        // are not undone here.
        int succCount = context.getContentResolver().bulkInsert(GroupProvider.groupsUri, cvArray);
        int size = cvArray.length;
        if (succCount != size) {
            Log.e(TAG, "batchUpdateGroupStructs partial failed, succ:" + succCount + ", total:" + size);
        }
        if (succCount == size) {
            return true;
        }
        return false;
    }

    /**
     * Wraps a single group for insertGroupStructs and drops its result.
     */
    public static void insertGroup(Context context, GroupInfo groupInfo) {
        ArrayList<GroupInfo> groupList = new ArrayList();
        groupList.add(groupInfo);
        insertGroupStructs(context, groupList);
    }

    /**
     * Reads every column of every row through readGroupFromCursor. When two rows share a sid, the
     * later one wins.
     */
    public static HashMap<Integer, GroupInfo> getAllGroups(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.groupsUri, null, null, null, null);
        HashMap<Integer, GroupInfo> groupMap = new HashMap();
        if (c != null && c.moveToFirst()) {
            do {
                GroupInfo info = readGroupFromCursor(c);
                if (info != null) {
                    groupMap.put(Integer.valueOf(info.groupId), info);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return groupMap;
    }

    /**
     * Holds a subset of one group row, with the provider _id as id; isPrivate is already converted
     * back from the inverted column.
     */
    public static class GroupRecord {
        public int id;
        public int sid;
        public String name;
        public int timestamp;
        public boolean isPrivate;

        public GroupRecord(int id, int sid, String name, int timestamp, boolean isPrivate) {
            this.id = id;
            this.sid = sid;
            this.name = name;
            this.timestamp = timestamp;
            this.isPrivate = isPrivate;
        }
    }

    /**
     * Holds one row's sid, timestamp and last text message time, as read by getAllTimeRecords.
     */
    public static class GroupTimeRecord {
        public int sid;
        public int timestamp;
        public long lastTextMsgTs;

        public GroupTimeRecord(int sid, int timestamp, long lastTextMsgTs) {
            this.sid = sid;
            this.timestamp = timestamp;
            this.lastTextMsgTs = lastTextMsgTs;
        }
    }
}
