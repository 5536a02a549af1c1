/*
 * Shows people suggestions pulled from the shared ContactSyncManager and opens a contact's page on
 * tap. Nothing loads in onCreate. After login the page subscribes and, if the manager isn't
 * mid-load, renders its current requests at once; otherwise the listener callback renders them
 * later. On exit, type-6 entries are marked read, the listener is removed and the manager's
 * current page is cleared.
 */
package com.yy.iheima.contact.add;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.FriendRequestAdapter;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * Lists only contacts of type 6 and updates whenever ContactSyncManager reports new requests.
 */
public class PeopleMaybeKnownActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ContactSyncManager.FriendChangeListener {

    private DefaultRightTopBar topBar;
    private TextView emptyView;
    private ProgressBar progressBar;
    private ListView listView;
    private FriendRequestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_maybe_known);
        getWindow().setBackgroundDrawable(null);

        initViews();
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();

        topBar.refresh();

        // The listener is registered first. If contacts are still loading, the list is filled
        // later by onFriendRequestsChanged instead of now.
        ContactSyncManager.getInstance().addListener(this);
        if (!ContactSyncManager.getInstance().isLoading()) {
            showMaybeKnown(ContactSyncManager.getInstance().getFriendRequests());
        }
    }

    @Override
    protected void onDestroy() {
        // The suggestions seen here are marked read on exit.
        FriendRequestUtils.markType6Read(getApplicationContext());
        ContactSyncManager.getInstance().removeListener(this);
        // The String cast picks the setCurrentPage overload that takes a String.
        ContactSyncManager.setCurrentPage((String) null);
        super.onDestroy();
    }

    private void initViews() {
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(getString(R.string.str_friendreq_may_known));

        emptyView = (TextView) findViewById(R.id.tv_empty);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new FriendRequestAdapter(this);
        // Rows are shown without their action button.
        adapter.setShowActionButton(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void showMaybeKnown(List<FriendRequest> list) {
        // A null input passes null to the adapter instead of an empty list; either way the
        // adapter's count decides whether the empty view shows.
        List<FriendRequest> maybeKnownList = null;

        if (list != null) {
            maybeKnownList = new ArrayList<FriendRequest>();
            for (FriendRequest info : list) {
                if (info.type == 6) {
                    maybeKnownList.add(info);
                }
            }
        }

        adapter.setContacts(maybeKnownList);
        progressBar.setVisibility(View.GONE);
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendRequest contactInfo = (FriendRequest) parent.getAdapter().getItem(position);
        // A null item is ignored; otherwise the contact opens by its uid.
        if (contactInfo != null) {
            ContactNavigator.openContactByUid(this, contactInfo.uid);
        }
    }

    @Override
    public void onFriendRequestsChanged(List<FriendRequest> list) {
        // Each update from the sync manager re-filters the full list it delivers.
        showMaybeKnown(list);
    }

}
