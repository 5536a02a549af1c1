/*
 * Searches the local contact tables as the user types, shows the matches through a filter adapter
 * and opens the entry that is tapped. Each non-empty change cancels the running FilterTask and
 * starts a new one, which builds one UNION query in the background. The resulting cursor reaches
 * the adapter only if the task and the dialog are still live; any cursor that is not handed on is
 * closed. An empty query cancels the task and clears the list. A tap opens an app user by uid or,
 * if there is none, a phone book entry by contact id.
 */
package com.yy.iheima.callhistory;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.filter.FilterContactAndFriendAdapter;
import com.yy.iheima.contact.filter.FilterSqlHelper;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.AsyncTask;

/**
 * Registers itself as the adapter's listener in the constructor, so onFilterItemClick receives the
 * tapped rows.
 */
class ContactSearchDialog extends BaseSearchDialog implements
        FilterContactAndFriendAdapter.FilterListener {
    public static final String TAG3 = "ContactSearchDialog";
    private FilterContactAndFriendAdapter adapter;
    /**
     * The most recent query task; each non-empty change replaces it, so only the newest search can
     * fill the list.
     */
    private FilterTask filterTask;

    public ContactSearchDialog(Activity ctx) {
        super(ctx);
        adapter = new FilterContactAndFriendAdapter(getActivity());
        adapter.setFilterListener(this);
        setAdapter(adapter);
    }

    @Override
    protected void onSearchChanged(String str) {
        // An empty query shows nothing: the pending task is cancelled so that onQueryResult closes
        // its late cursor, and the adapter is given a null cursor.
        if (TextUtils.isEmpty(str)) {
            if (filterTask != null) {
                filterTask.cancel(true);
            }
            adapter.setCursor((Cursor) null);
        } else {
            // Cancelling the older task makes isCancelled true for it, so onQueryResult closes its
            // cursor and a slow query for "ab" cannot overwrite the results for "abc".
            if (filterTask != null && !filterTask.isCancelled()) {
                filterTask.cancel(true);
            }
            filterTask = new FilterTask();
            // The keyword goes in as a one-element array; queryContacts reads only the first
            // element.
            filterTask.execute(new String[] { str });
        }
    }

    private class FilterTask extends AsyncTask {
        /**
         * Set in onPreExecute so the log in queryContacts can report the elapsed time since the
         * task started.
         */
        private long startTime;

        @Override
        protected String getTaskName() {
            return "ContactFragment#FilterTask";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryContacts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The cursor goes through onQueryResult, which decides whether the adapter may take it
            // or it must be closed.
            onQueryResult((Cursor) o);
        }

        @Override
        protected void onCancelled(Object o) {
            // A cancelled task's cursor has no adapter to own it, so it is closed here.
            closeCursor((Cursor) o);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        protected Cursor queryContacts(String... keywords) {
            Cursor cursor = null;
            final Activity context = getActivity();
            // With no activity, no query runs and null is returned; onQueryResult ignores a null
            // cursor.
            if (context != null) {
                String word = null;
                if (keywords != null && keywords.length > 0) {
                    word = keywords[0];
                }
                // The own number is placed in the SQL with no quoting of its own, so the fallback
                // is the quoted SQL literal ''.
                String phone = ContactManager.getInstance().getQuotedMyPhone();
                if (phone == null) {
                    phone = "''";
                }
                // Turns the keyword into a quoted LIKE pattern with single quotes doubled, so that
                // o'neil becomes '%o''neil%' and can be pasted into the %s slots.
                word = DatabaseUtils.sqlEscapeString("%" + word + "%");

                // Joins the two helper queries with two inline selects. The first takes friends
                // from contacts_info (type 301), excluding null phones, '0' and the own number; a
                // phone match counts only when show_phone is 1. The second takes phone book rows
                // from sub_phonebook (type 401) grouped per contact_id, and group_concat joins the
                // uids, icons and genders, with 0 or '#' standing in when no app user matched. The
                // inline %s slots take, in order, 8 words, the own number and 8 words, then 5
                // words, the own number and 5 words, which is how the arguments are laid out.
                String sql = String
                        .format(FilterSqlHelper.buildPrimaryQuery(context)
                                + " UNION "
                                + FilterSqlHelper
                                        .buildSecondaryQuery(ContactSearchDialog.this.getActivity())
                                + " UNION  "
                                + "select t1._id as _id,null as contact_id, t1.uid as uid, t1.name as name, t1.phone as phone, t1.pinyin1 as pinyin, 0 as blocked, "
                                + " remark, remark_pinyin1, head_icon_url, gender, "
                                + "  NULL AS section_name, "
                                + 301
                                + " AS type, "
                                + "  null AS company,"
                                + "null AS lookup_key, "
                                + "null AS phones, "
                                + " (case "
                                + " when remark like %s then 0 "
                                + " when t1.name like %s then 1 "
                                + " when remark_pinyin1 like %s then 2 "
                                + " when pinyin1 like %s then 3 "
                                + " when remark_pinyin2 like %s then 4 "
                                + " when pinyin2 like %s then 5 "
                                + " when (t1.phone like %s and t1.show_phone =1) then 6 "
                                + " when t1.company like %s then 7"
                                + " end) as match_type ,"
                                + 1
                                + " as section_type, "
                                + " (CASE WHEN (t1.sort_pinyin_remark IS NULL OR t1.sort_pinyin_remark = '') THEN t1.sort_pinyin_name ELSE t1.sort_pinyin_remark END) AS sort_name "
                                + " from contacts_info as t1 where "
                                + "t1.friend=1 and t1.phone not null and t1.phone <> '0' and t1.phone <> %s "
                                + " and (remark like %s "
                                + " or t1.name like %s "
                                + " or remark_pinyin1 like %s "
                                + " or pinyin1 like %s "
                                + " or remark_pinyin2 like %s "
                                + " or pinyin2 like %s "
                                + " or (t1.phone like %s and t1.show_phone = 1) "
                                + " or t1.company like %s ) "
                                + " UNION "
                                + " SELECT "
                                + "t1._id AS _id, "
                                + "t1.contact_id AS contact_id, "
                                + "group_concat(case when t2.uid is not null then t2.uid else 0 end) AS uid, "
                                + "t1.name AS name,"
                                + "t1.phone as phone,"
                                + "t1.pinyin1 AS pinyin,"
                                + "(CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS block, "
                                + " null as remark,null as remark_pinyin1,"
                                + "group_concat( case when t2.head_icon_url is null then '#' else t2.head_icon_url end ) as head_icon_url, "
                                + "group_concat( case when t2.gender is null then '#' else t2.gender end ) as gender, "
                                + " NULL AS section_name, "
                                + 401
                                + " AS type, "
                                + "  t1.company AS company, "
                                + "t1.lookup_key AS lookup_key, "
                                + "group_concat(t1.format_phone) AS phones, "
                                + " (case "
                                + " when t1.name like %s then 0 "
                                + " when t1.pinyin1 like %s then 1 "
                                + " when t1.pinyin2 like %s then 2 "
                                + " when t1.phone like %s then 3 "
                                + " when t1.company like %s then 4 "
                                + " end) as match_type ,"
                                + 1
                                + " as section_type, "
                                + " t1.sort_pinyin_name as sort_name "
                                + " FROM sub_phonebook AS t1 "
                                + "LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone "
                                + "WHERE format_phone <> %s "
                                + " AND (t1.name LIKE %s OR t1.pinyin1 LIKE %s "
                                + " OR t1.pinyin2 like %s OR t1.phone like %s OR t1.company like %s) "
                                + " AND t1.linked_raw_contact_id = t1.raw_contact_id "
                                + " GROUP BY contact_id "
                                + " ORDER BY block,type,section_type,match_type, sort_name ",
                                word, word, word, word, word, word, word, word,
                                phone, word, word, word, word, word, word, word,
                                word, word, word, word, word, word, phone,
                                word, word, word, word, word);

                ContactDatabase.init(ContactSearchDialog.this.getActivity());
                // Rows are sorted by block and then by type, so friends (301) come before phone
                // book entries (401). Next comes match_type, which ranks the field that matched: a
                // friend matched on remark (0) sorts before one matched on name (1). sort_name
                // comes last, and for friends it uses the remark pinyin when that is set.
                cursor = ContactDatabase.getDatabase().rawQuery(sql, null);
                BigoLog.info("ContactSearchDialog",
                        "Excute filter task"
                                + (System.currentTimeMillis() - startTime));
            }
            return cursor;
        }

        protected void closeCursor(Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
        }

        protected void onQueryResult(Cursor cursor) {
            Activity context = getActivity();
            // A result that arrives after the task was cancelled, after the activity is gone or
            // finishing, or after the dialog stops being active is closed rather than shown, since
            // nothing else would close it.
            if (isCancelled()
                    || context == null
                    || context.isFinishing()
                    || !ContactSearchDialog.this.isActive()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // A null cursor, which comes back when there was no activity, leaves the current list
            // as it is. Otherwise the adapter takes the cursor and the empty view is refreshed to
            // match.
            if (cursor != null) {
                adapter.setCursor(cursor);
                ContactSearchDialog.this.updateEmptyView();
            }
        }

    }

    @Override
    public void onFilterItemClick(FilterContactAndFriendAdapter.FilterItem item) {
        BigoLog.debug("ContactSearchDialog", "OnSearchItemClick contactId"
                + item.contactId + " ,lookup_key" + item.lookupKey + " ,uid" + item.uid);
        // The uid wins: a row with an app uid opens that user, passing its contact id as well.
        // Otherwise a non-zero contact id opens the phone book entry with its lookup key. A row
        // with neither does nothing and leaves the cancel-on-pause setting unchanged.
        if (item.uid != 0) {
            ContactNavigator.openContact(getActivity(), item.uid, item.contactId);
            setCancelOnPause(true);
        } else if (item.contactId != 0) {
            ContactNavigator.openPhoneContact(getActivity(), item.contactId, item.lookupKey);
            setCancelOnPause(true);
        }
    }
}
