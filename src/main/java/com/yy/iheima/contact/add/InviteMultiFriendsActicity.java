/*
 * Shows phonebook contacts that are not already matched as a sectioned, searchable, multi-select
 * list, then sends the picked numbers an SMS invite. LoadContactsTask runs the SQL off the UI
 * thread and hands the cursor to the adapter, which derives section headers and alphabet-bar
 * positions from it. Each row click toggles that row's formatted phone in the adapter's selected
 * list, and that list is read back when the SMS intent is built. Every change to the search text
 * starts a new task, with the trimmed text as its filter or with no filter.
 */
package com.yy.iheima.contact.add;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.AlphabetBar;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.List;

import sg.bigo.R;

public class InviteMultiFriendsActicity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Intent extra whose string value is appended to the SMS share text in inviteBySms.
     */
    public static final String EXTRA_INVITE_URL = "ExtraInviteUrl";

    /**
     * Both %s are filled with the same comma-joined matched contact ids. The first SELECT emits
     * one header row (type 0) per first pinyin letter, and the second emits one contact row (type
     * 2) per phone, with uid taken from contacts_info when friend=1. Sorting by section_name and
     * then type puts each header before its contacts, since 0 < 2.
     */
    private static final String QUERY_ALL = " SELECT _id, NULL AS contact_id, NULL AS uid, NULL AS name, 0 AS block,  (CASE WHEN section_name >= 'A' AND section_name <= 'Z' THEN section_name WHEN section_name = ']' THEN ']' ELSE '[' END) AS section_name,  0 AS type, NULL AS pinyin , phone , format_phone FROM  (SELECT _id, SUBSTR(pinyin1, 1, 1) AS section_name, phone , format_phone FROM sub_phonebook WHERE  contact_id IN  (SELECT contact_id FROM sub_phonebook WHERE contact_id NOT IN (%s))) GROUP BY section_name  UNION ALL SELECT t1._id AS _id, t1.contact_id AS contact_id, t2.uid AS uid, t1.name AS name,  0 AS block,   (CASE WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' AND SUBSTR(t1.pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) AS section_name,  2 AS type, t1.pinyin1 AS pinyin , t1.phone AS phone , t1.format_phone AS format_phone FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t2.phone = t1.format_phone AND t2.friend=1  WHERE t1.contact_id IN  (SELECT contact_id FROM sub_phonebook WHERE contact_id NOT IN (%s))  GROUP BY t1.phone  ORDER BY block, section_name, type, t1.pinyin1 ";

    /**
     * Has eight placeholders in this order: ids, the LIKE pattern three times, ids, the LIKE
     * pattern three times. A row matches when its name, pinyin1 or format_phone contains the
     * search text.
     */
    private static final String QUERY_FILTERED = " SELECT _id, NULL AS contact_id, NULL AS uid, NULL AS name, 0 AS block,  (CASE WHEN section_name >= 'A' AND section_name <= 'Z' THEN section_name WHEN section_name = ']' THEN ']' ELSE '[' END) AS section_name,  0 AS type, NULL AS pinyin , phone , format_phone FROM  (SELECT _id, SUBSTR(pinyin1, 1, 1) AS section_name, name, phone , format_phone FROM sub_phonebook WHERE  contact_id IN  (SELECT contact_id FROM sub_phonebook WHERE contact_id NOT IN (%s))  AND (name LIKE %s OR pinyin1 LIKE %s OR format_phone LIKE %s) ) GROUP BY section_name  UNION ALL SELECT t1._id AS _id, t1.contact_id AS contact_id, t2.uid AS uid, t1.name AS name,  0 AS block,   (CASE WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' AND SUBSTR(t1.pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) AS section_name,  2 AS type, t1.pinyin1 AS pinyin , t1.phone AS phone , t1.format_phone AS format_phone FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t2.phone = t1.format_phone AND t2.friend=1  WHERE t1.contact_id IN  (SELECT contact_id FROM sub_phonebook WHERE contact_id NOT IN (%s))  AND (t1.name LIKE %s OR t1.pinyin1 LIKE %s OR format_phone LIKE %s)  GROUP BY t1.phone  ORDER BY block, section_name, type, t1.pinyin1 ";

    private AlphabetBar alphabetBar;
    /**
     * Left package-private, unlike most views here, as are adapter and floatLetterView.
     */
    ListView listView;
    private TextView emptyView;

    private MutilWidgetRightTopbar topBar;
    private EditText searchEditText;
    private ImageView clearSearchView;
    private Button confirmButton;

    InviteMultiFriendsAdapter adapter;

    private ProgressBar loadingProgress;

    TextView floatLetterView;

    private RelativeLayout smsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_multi_friends);
        // Clears the window background, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        initViews();

        // The spinner stays visible until updateAdapter hides it after the first query returns.
        loadingProgress.setVisibility(View.VISIBLE);
        new LoadContactsTask().execute();
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the current cursor, so the last query's cursor is released with the
        // activity.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    private void initViews() {
        loadingProgress = (ProgressBar) findViewById(R.id.pg_load_contact);
        listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        View searchBar = LayoutInflater.from(this).inflate(R.layout.layout_search_bar, null);
        searchEditText = (EditText) searchBar.findViewById(R.id.contact_search_et);
        searchEditText.addTextChangedListener(this);
        clearSearchView = (ImageView) searchBar.findViewById(R.id.clear_search_iv);
        clearSearchView.setOnClickListener(this);

        // Search bar scrolls with the list as a non-selectable header
        listView.addHeaderView(searchBar, null, false);

        // The adapter starts with no cursor; rows appear only once LoadContactsTask delivers one.
        adapter = new InviteMultiFriendsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        confirmButton = (Button) findViewById(R.id.btn_next);
        confirmButton.setText(R.string.confirm_invite_friends);
        // The confirm button stays hidden, but onItemClick and updateAdapter still keep its label
        // current.
        confirmButton.setVisibility(View.GONE);

        topBar.setTitle(R.string.invite_friends);

        floatLetterView = (TextView) findViewById(R.id.tv_float);
        alphabetBar = (AlphabetBar) findViewById(R.id.sideBar);
        // Raised above the list so the side bar is drawn and touched on top of it.
        alphabetBar.bringToFront();
        alphabetBar.setListView(listView);

        smsLayout = (RelativeLayout) findViewById(R.id.layout_sms);
        smsLayout.setOnClickListener(this);
        // The letter listener and the scroll listener are two separate InviteListListener
        // instances.
        alphabetBar.setOnLetterChangedListener(new InviteListListener(this));

        listView.setOnScrollListener(new InviteListListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because a header view was added, parent's adapter is the header wrapper, so position
        // already counts the search bar. Section rows never reach this method, because the adapter
        // reports type-0 rows as disabled.
        Cursor c = (Cursor) parent.getAdapter().getItem(position);
        InviteMultiFriendsAdapter.ContactItem item =
                new InviteMultiFriendsAdapter.ContactItem(c);
        InviteMultiFriendsAdapter.ContactViewHolder holder =
                (InviteMultiFriendsAdapter.ContactViewHolder) view.getTag();
        // The checkbox is flipped directly for immediate feedback; bindView later resets it from
        // the selected list whenever the row is rebound.
        holder.checkBox.toggle();
        // This is the adapter's live list, so adding or removing here changes what bindView and
        // sendSms see.
        List<String> phones = adapter.getSelectedPhones();
        int index = phones.indexOf(item.formattedPhone);
        // Selection is keyed by formatted phone, so clicking a selected row removes its number and
        // clicking an unselected row adds it.
        if (index != -1) {
            phones.remove(index);
        } else {
            phones.add(item.formattedPhone);
        }
        // With two numbers selected, the label is confirm_invite_friends_with_num formatted with
        // 2, and the SMS entry is enabled. With none, the plain label returns and the entry is
        // disabled.
        if (phones.size() != 0) {
            String txt = String.format(getString(R.string.confirm_invite_friends_with_num),
                    phones.size());
            confirmButton.setText(txt);
            smsLayout.setEnabled(true);
        } else {
            confirmButton.setText(R.string.confirm_invite_friends);
            smsLayout.setEnabled(false);
        }
    }

    /**
     * The body is the share text followed by the invite URL. The activity finishes right after the
     * SMS app is asked to open.
     */
    public void inviteBySms() {
        String msg = MyApplication.getContext().getString(R.string.wx_share_content_sms)
                + getIntent().getStringExtra(EXTRA_INVITE_URL);
        sendSms(msg);
        finish();
    }

    @SuppressLint("NewApi")
    private void sendSms(String text) {
        // Samsung messaging apps separate recipients with ',' instead of ';'
        boolean samsung = Build.MANUFACTURER.equalsIgnoreCase("Samsung");
        // Kept as an int and cast back to char on append. Every number gets a trailing separator,
        // so two numbers give "smsto:123;456;".
        int separator = samsung ? ',' : ';';
        StringBuilder builder = new StringBuilder();
        List<String> list = adapter.getSelectedPhones();
        if (list != null && !list.isEmpty()) {
            for (String phone : list) {
                builder.append(phone).append((char) separator);
            }
        }
        Uri uri = Uri.parse("smsto:" + builder.toString());
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);

        BigoLog.error("mark", "INVITE SMS URI: " + uri);

        try {
            // From KitKat on, the intent becomes a plain-text ACTION_SEND, aimed at the default
            // SMS app when the system reports one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                smsIntent.setAction(Intent.ACTION_SEND);
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                smsIntent.setType("text/plain");
                smsIntent.putExtra(Intent.EXTRA_TEXT, text);
                if (defaultSmsPackageName != null) {
                    smsIntent.setPackage(defaultSmsPackageName);
                }
                startActivity(smsIntent);
            } else {
                // Before KitKat, the text travels in the sms_body extra of the SENDTO intent.
                smsIntent.putExtra("sms_body", text);
                startActivity(smsIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.invite_no_sms_cient), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so input made only of spaces is handled like an empty box.
        String filter = searchEditText.getText().toString().trim();

        // Empty input reloads the full list and brings back the alphabet bar. updateAdapter then
        // sets the empty view again from the new row count.
        if (TextUtils.isEmpty(filter)) {
            clearSearchView.setVisibility(View.GONE);
            new LoadContactsTask().execute();
            alphabetBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // With a filter, the alphabet bar is hidden while the filtered list is shown.
            clearSearchView.setVisibility(View.VISIBLE);
            new LoadContactsTask().execute(filter);
            emptyView.setVisibility(View.GONE);
            alphabetBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the SMS entry and the clear-search icon.
        switch (v.getId()) {
            case R.id.layout_sms:
                // Without any selection, a toast asks the user to pick friends and no intent is
                // sent.
                if (adapter.getSelectedPhones().size() > 0) {
                    inviteBySms();
                } else {
                    Toast.makeText(this, getString(R.string.select_invite_friends),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.clear_search_iv:
                // Clearing the text fires afterTextChanged, which reloads the unfiltered list.
                searchEditText.setText("");
                break;
        }
    }

    /**
     * The optional first parameter is the search filter. doInBackground runs the query off the UI
     * thread, and onPostExecute hands the cursor to the adapter on the UI thread.
     */
    private class LoadContactsTask extends AsyncTask<String, Void, Cursor> {
        @Override
        protected Cursor doInBackground(String... params) {
            return queryContacts(params);
        }

        @Override
        protected void onPostExecute(Cursor clipCursor) {
            updateAdapter(clipCursor);
        }

        protected Cursor queryContacts(String... params) {
            Cursor cursor = null;
            // The database is initialised before it is fetched. If it is still null, a null cursor
            // is returned and the adapter is left with no rows.
            ContactDatabase.init(InviteMultiFriendsActicity.this);
            SQLiteDatabase db = ContactDatabase.getDatabase();
            if (db != null) {
                String queryStr = null;
                StringBuilder idSB = new StringBuilder();
                // Builds the exclusion list: ids [12, 15] become "12,15" once the trailing comma
                // is removed. With no ids the string stays empty.
                List<Long> ids = ContactManager.getInstance().getMatchedContactIds();
                if (ids != null && !ids.isEmpty()) {
                    for (Long id : ids) {
                        idSB.append(id).append(',');
                    }
                    idSB.deleteCharAt(idSB.length() - 1);
                }
                String filter = null;
                if (params != null && params.length > 0) {
                    filter = params[0];
                }
                // A null or empty filter selects QUERY_ALL, whose two placeholders both take the
                // id list.
                if (StringUtils.isEmpty(filter)) {
                    queryStr = String.format(QUERY_ALL, idSB.toString(), idSB.toString());
                } else {
                    // sqlEscapeString quotes the pattern and doubles embedded quotes, so o'k
                    // becomes '%o''k%'. Any % or _ typed by the user still acts as a LIKE
                    // wildcard.
                    String escapedFilter = DatabaseUtils.sqlEscapeString("%" + filter + "%");
                    // The argument order must match QUERY_FILTERED's placeholders: ids, the
                    // pattern three times, ids, the pattern three times.
                    queryStr = String.format(QUERY_FILTERED, idSB.toString(), escapedFilter,
                            escapedFilter, escapedFilter, idSB.toString(), escapedFilter,
                            escapedFilter, escapedFilter);
                }
                cursor = db.rawQuery(queryStr, null);
            }
            return cursor;
        }

        protected void updateAdapter(Cursor cursor) {
            // changeCursor closes the previous cursor and goes through the adapter's swapCursor,
            // which recounts sections first.
            adapter.changeCursor(cursor);

            loadingProgress.setVisibility(View.GONE);
            // The count includes section header rows, so the list only counts as empty when the
            // query returns nothing at all.
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            // Only the label is reset here; phones already selected in the adapter stay selected
            // across reloads.
            confirmButton.setText(R.string.confirm_invite_friends);
        }
    }
}
