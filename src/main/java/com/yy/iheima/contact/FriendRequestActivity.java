/*
 * Lists incoming friend requests taken from ContactSyncManager, keeping only those flagged
 * needShow. After login it registers as a friend-change listener. It fills the list at once unless
 * a sync is running; in that case the progress bar stays until onFriendRequestsChanged fires. On
 * destroy it marks chat history and all requests read, clears the manager's current page and
 * unregisters. Back goes to the main tabs on the chats tab rather than the previous screen.
 */
package com.yy.iheima.contact;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.content.ChatHistoryDao;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class FriendRequestActivity extends BaseActivity implements ContactSyncManager.FriendChangeListener {
    private TextView emptyView;
    private ListView listView;
    private ProgressBar progressBar;
    private MutilWidgetRightTopbar topBar;
    private FriendRequestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        this.topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        this.topBar.setTitle(R.string.friend_request_txt);
        // Must run after topBar is assigned, because it adds its view to the top bar.
        openRadar();
        this.emptyView = (TextView) findViewById(R.id.tv_empty);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.listView = (ListView) findViewById(R.id.friend_request_lv);
        this.adapter = new FriendRequestAdapter(this);
        this.listView.setAdapter(this.adapter);
    }

    @Override // com.yy.iheima.BaseActivity
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        this.topBar.refresh();
        // The cast selects the FriendChangeListener overload of addListener.
        ContactSyncManager.getInstance().addListener((ContactSyncManager.FriendChangeListener) this);
        if (!ContactSyncManager.getInstance().isSyncing()) {
            onUILastDeinit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marking read happens on destroy, so requests count as unread while the screen is open.
        ChatHistoryDao.markChatHistoryRead(this, 20000L);
        FriendRequestUtils.markAllRead(getApplicationContext());
        ContactSyncManager.setCurrentPage((String) null);
        ContactSyncManager.getInstance().removeListener(this);
    }

    private void openRadar() {
        View inflate = View.inflate(this, R.layout.topbar_right_textview, null);
        ((ImageButton) inflate.findViewById(R.id.right_btn_hook)).setImageResource(R.drawable.btn_add_frame);
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.right_single_layout);
        relativeLayout.setOnClickListener(new FriendRequestAddClickListener(this));
        this.topBar.addRightView(relativeLayout, true);
    }

    /**
     * Shows a confirmation dialog whose buttons are handled by FriendRequestButtonClickListener.
     */
    protected void onInviteRejected() {
        showFourButtonDialog(R.string.info, R.string.s_clear_recommend_msgs, R.string.ok, R.string.cancel, new FriendRequestButtonClickListener(this));
    }

    /**
     * Removes every stored friend request.
     */
    final void onHandoffRequested() {
        FriendRequestUtils.deleteAll(this);
    }

    @Override // com.yy.iheima.contacts.phonebook.ContactSyncManager.FriendChangeListener
    public void onFriendRequestsChanged(List<FriendRequest> list) {
        onUILastDeinit();
    }

    /**
     * Rebuilds the adapter contents; a null list from the manager gives an empty list and shows
     * the empty view.
     */
    private void onUILastDeinit() {
        List<FriendRequest> f = ContactSyncManager.getInstance().getFriendRequests();
        ArrayList arrayList = new ArrayList();
        if (f != null) {
            for (FriendRequest friendRequest : f) {
                if (friendRequest.needShow) {
                    arrayList.add(friendRequest);
                }
            }
        }
        this.adapter.setContacts(arrayList);
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.progressBar.setVisibility(8);
        if (this.adapter.getCount() == 0) {
            this.emptyView.setVisibility(0);
        } else {
            this.emptyView.setVisibility(8);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK; returning true consumes it so the default back handling does
        // not also run.
        if (i == 4) {
            FragmentTabs.backToMain(this, "chats");
            finish();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
