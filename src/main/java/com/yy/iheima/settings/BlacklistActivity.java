/*
 * On every resume, queries the contact provider for rows with blocked set to 1, so changes made
 * elsewhere, such as in AddBlacklistActivity, show on return. The full list is held in
 * blacklistItems. search filters it into searchResults, and the adapter is given whichever list
 * applies at the time. The header holds the search box, a clear button and the add action, and
 * click handling is shared through onClick.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;

/**
 * The blocked contacts, searchable by name; a row's remove action unblocks it, and the header
 * opens AddBlacklistActivity to block a user found by account.
 */
public class BlacklistActivity extends BaseActivity implements View.OnClickListener {
    MutilWidgetRightTopbar topBar;
    ListView listView;
    TextView emptyView;
    EditText searchInput;
    View clearButton;
    BlacklistAdapter adapter;
    /**
     * Replaced by a new list on each load rather than refilled, so search always reads the latest
     * load.
     */
    List<SimpleContactStruct> blacklistItems = new ArrayList<SimpleContactStruct>();
    /**
     * Cleared and refilled in place on each search instead of being reallocated.
     */
    List<SimpleContactStruct> searchResults = new ArrayList<SimpleContactStruct>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blacklist);
        topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.setting_blacklist);
        emptyView = (TextView) findViewById(R.id.blacklist_empty);
        emptyView.setText(R.string.setting_blacklist_empty);
        listView = (ListView) findViewById(R.id.list_blacklist);

        // Inflated with no parent and added as a list header, so the search box and add action
        // scroll with the rows and take position 0 ahead of the adapter's items.
        View header = View.inflate(this, R.layout.layout_blacklist_header, null);
        searchInput = (EditText) header.findViewById(R.id.et_search_blacklist);
        searchInput.addTextChangedListener(new BlacklistSearchWatcher(this));
        clearButton = header.findViewById(R.id.iv_clear_search);
        clearButton.setOnClickListener(this);
        header.findViewById(R.id.tv_add_blacklist).setOnClickListener(this);
        // This must stay before setAdapter, because older Android versions reject adding a header
        // once an adapter is set.
        listView.addHeaderView(header);

        adapter = new BlacklistAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new BlacklistTouchListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBlacklist();
    }

    private void loadBlacklist() {
        // Every blocked user, friend or not.
        Cursor c = getContentResolver().query(ContactProvider.ContactInfoUris.CONTENT_URI, null, "blocked = ?", new String[]{"1"}, null);
        blacklistItems = ContactInfoUtils.readSimpleContacts(c);
        // The cursor is closed only after readSimpleContacts has consumed it; a null cursor skips
        // the close.
        if (c != null) {
            c.close();
        }
        // Keeps an active filter across resumes: a non-empty key refilters the fresh list instead
        // of showing all of it.
        String key = searchInput.getText().toString().trim();
        if (key.length() > 0) {
            search(key);
        } else {
            adapter.setContacts(blacklistItems);
        }
        // The empty text follows the full list, not the search result, so a search with no hits
        // shows no rows and no empty text.
        emptyView.setVisibility(blacklistItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks blacklistItems in order, so hits keep the order of the loaded list; matching itself is
     * left to SimpleContactStruct.matches.
     */
    void search(String key) {
        searchResults.clear();
        for (SimpleContactStruct contact : blacklistItems) {
            if (contact.matches(key)) {
                searchResults.add(contact);
            }
        }
        adapter.setContacts(searchResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_search:
                // Setting empty text fires the field's text watchers just as an edit would.
                searchInput.setText("");
                break;
            case R.id.tv_add_blacklist:
                startActivity(new Intent(this, AddBlacklistActivity.class));
                break;
            default:
                break;
        }
    }
}
