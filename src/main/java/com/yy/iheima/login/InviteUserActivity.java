/*
 * Shows the user's phone contacts who already have an account so they can be added as friends,
 * then moves on to the main tabs. refreshContacts starts ImportContactsTask, which calls
 * loadContactMap in the background to read and normalize phone-book numbers and pass them to a
 * sync call. On the UI thread, onContactsLoaded keeps only entries with a uid and nickname, stores
 * them in invitees and hands that list to InviteAdapter. A content observer on the friend-request
 * provider marks rows whose uid is now known as already added. The back key calls exitInvite,
 * which sends buddy requests for pending uids, opens the tabs and finishes.
 */
package com.yy.iheima.login;

import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.MyApplication;
import com.yy.iheima.helper.ActivityHelper;
import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.contacts.phonebook.PhoneBookReader;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.PendingInviteStore;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.ipcoutlets.IpcOutlet;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.InviteeInfo;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.FriendRequestProvider;

public class InviteUserActivity extends BaseActivity {

    private static final String TAG = "lorlator-app";

    private MutilWidgetRightTopbar topbar;
    private ListView listView;
    private ContactObserver contactObserver;
    /**
     * Filled in place by onContactsLoaded and passed by reference to the adapter, so the adapter's
     * items and this list are the same object after setItems.
     */
    private List<InviteeInfo> invitees = new ArrayList<InviteeInfo>();
    InviteAdapter adapter;
    private String phoneNumber;
   
    // To create the invite contacts screen
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_users);
        ActivityHelper.setup(this, 4);
        ContactSyncHelper.getInstance(this).reset();
        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.invite_your_contacts);
        // The left button is hidden here only to be shown again by setupLeftButton, which gives it
        // a centered full-size layout, the cancel background and the cancel listener.
        topbar.setLeftVisibility(View.GONE);
        setupLeftButton();
        listView = (ListView) findViewById(R.id.list);
        adapter = new InviteAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        // The Handler is created on the thread running onCreate, so onChange, which reads and
        // resets the adapter's items, is delivered on that thread.
        contactObserver = new ContactObserver(new Handler());
        // With notifyForDescendants true, changes to any URI under the provider's content URI also
        // trigger the observer; onDestroy unregisters it.
        getContentResolver().registerContentObserver(FriendRequestProvider.CONTENT_URI, true,
                contactObserver);
    }

    @Override
    protected void onDestroy() {
        // inflatedCount is static and outlives this instance, so it is reset when the screen goes
        // away.
        InviteItemHolder.resetInflatedCount();
        ContactSyncManager.setCurrentPage((String)null);
        getContentResolver().unregisterContentObserver(contactObserver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish does not run; exitInvite
        // finishes only after starting the tabs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitInvite();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void exitInvite() {
        // The finished flag is set first, before pending invites are sent and the next screen is
        // started.
        IpcOutlet.setInviteFinished(this.getApplicationContext(), true);
        clearPendingInvites();
        FragmentTabs.start(InviteUserActivity.this);
        finish();
    }

    private void setupLeftButton() {
        topbar.setLeftVisibility(View.VISIBLE);
        Button leftBtn = (Button) topbar.findViewById(R.id.left_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        leftBtn.setLayoutParams(params);
        leftBtn.setBackgroundResource(R.drawable.btn_cancel);
        leftBtn.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Copies the stored pending uids into an int array and sends one add-buddy request per uid
     * with the contact's name and the user's own nickname. The try wraps the whole loop, so the
     * first YYServiceUnboundException skips every remaining uid.
     */
    private void clearPendingInvites() {
        List<Integer> pendingUids = PendingInviteStore.getPendingUids(this);
        if (pendingUids.size() > 0) {
            int[] uidArr = new int[pendingUids.size()];
            for (int i = 0; i < pendingUids.size(); i++) {
                uidArr[i] = pendingUids.get(i).intValue();
            }
            try {
                for (int uid : uidArr) {
                    UserOutlets.requestAddBuddy(uid, ContactManager.getInstance().getContactName(uid),
                            ConfigOutlets.getNickName(), null, null);
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshContacts() {
        super.refreshContacts();
        topbar.refresh();
        // The three nulls fill the Void varargs and are ignored by doInBackground.
        new ImportContactsTask().execute(new Void[]{null, null, null});
    }

    /**
     * Runs on the task's background thread. Each contact whose number normalizes to a non-empty
     * string becomes an entry keyed by phoneToLong of that number; two contacts sharing a
     * normalized number keep only the later one in the map. The callback gets the same map object,
     * so any fields it sets on these entries are what onContactsLoaded later filters on.
     */
    public static HashMap<Long, InviteeInfo> loadContactMap(Context ctx) {
        com.yy.iheima.fgservice.ContactSyncManager syncer = new com.yy.iheima.fgservice.ContactSyncManager(ctx);

        HashMap<Long, InviteeInfo> contactsMap = new HashMap<Long, InviteeInfo>();
        // load all contacts from system contacts db
        List<ContactInfo> contacts = PhoneBookReader.readAllContacts(ctx);
        // A null or empty phone book skips the sync and returns an empty map, which makes
        // onContactsLoaded leave the screen.
        if (contacts != null && !contacts.isEmpty()) {
            HashSet<String> localNumbers = new HashSet<String>();
            for (ContactInfo c : contacts) {
                // normalize phone number
                String n = PhoneNumUtil.normalizePhone(ctx, c.phone);
                if (!TextUtils.isEmpty(n)) {
                    long phoneKey = PhoneNumUtil.phoneToLong(n);
                    InviteeInfo user = new InviteeInfo();
                    user.contact = ContactManager.getInstance().getContactEntry(c.contactId);
                    user.phone = n;
                    contactsMap.put(phoneKey, user);
                    localNumbers.add(n);
                }
            }

            syncer.sync(localNumbers, new ContactsCallback(contactsMap));

        }
        return contactsMap;
    }

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

    /**
     * Marks every listed contact whose uid appears in the stored uids as already added, then
     * passes the same list back to setItems so addCount is recounted and the list redraws.
     */
    private void markRegisteredContacts() {
        List<InviteeInfo> list = adapter.getItems();
        // An empty list needs no marking.
        if (list.size() < 1 || list == null) {
            return;
        }
        HashSet<Integer> subs = ContactInfoUtils.getAllUids(getApplicationContext());
        for (InviteeInfo user : list) {
            if (subs.contains(user.uid)) {
                // Relation 2 makes bind show the disabled already-added label; 0 shows the add
                // button and 1 the waiting label.
                user.relation = 2;
            }
        }
        adapter.setItems(list);
    }

    private final class ContactObserver extends ContentObserver {
        public ContactObserver(Handler h) {
            super(h);
        }

        @Override
        public void onChange(boolean selfChange) {
            markRegisteredContacts();
        }
    }

    /**
     * Caches the four views of one inflated row so a recycled row can be rebound without looking
     * them up again; inflatedCount is shared by all rows.
     */
    public static class InviteItemHolder {
        static int inflatedCount = 0;
        YYAvatar avatar;
        TextView nameText;
        TextView phoneText;
        Button actionButton;

        void bindViews(View root) {
            avatar = (YYAvatar) root.findViewById(R.id.iv_avatar);
            nameText = (TextView) root.findViewById(R.id.tv_nickname);
            phoneText = (TextView) root.findViewById(R.id.tv_contactname);
            actionButton = (Button) root.findViewById(R.id.btn_action);
        }

        /**
         * Binds one row: the avatar, the nickname or an empty-name placeholder, and a label
         * followed by a colon and the phone-book name or the unknown-name text. A relation other
         * than 0, 1 or 2 leaves the button as it was from the row's earlier binding.
         */
        void bind(InviteeInfo info, InviteUserActivity parent) {
            avatar.setAvatar(info.avatarUrl, String.valueOf(info.gender));
            if (!StringUtils.isBlank(info.nickname)) {
                nameText.setText(info.nickname);
            } else {
                StringUtils.setEmptyName(nameText);
            }
            phoneText.setText(MyApplication.getContext().getString(R.string.str_friendreq_phone_contact) + ":"
                    + (info.contact != null ? info.contact.name : MyApplication.getContext().getString(R.string.name_unknown)));

            if (info.relation == 0) {
                actionButton.setText(R.string.str_friendreq_add_to_friend);
                actionButton.setBackgroundResource(R.drawable.frame_btn_blue);
                actionButton.setEnabled(true);
                // A new listener is made on each bind so it refers to the contact now shown in
                // this recycled row.
                actionButton.setOnClickListener(new AddFriendClickListener(this, parent, info));
            } else if (info.relation == 1) {
                actionButton.setText(R.string.str_friendreq_wait_response);
                actionButton.setEnabled(false);
                actionButton.setBackgroundDrawable(null);
                actionButton.setOnClickListener(null);
            } else if (info.relation == 2) {
                actionButton.setText(R.string.str_friendreq_already_added);
                actionButton.setEnabled(false);
                actionButton.setBackgroundDrawable(null);
                actionButton.setOnClickListener(null);
            }
        }

        static void resetInflatedCount() {
            inflatedCount = 0;
        }
    }

    class InviteAdapter extends BaseAdapter {
        private List<InviteeInfo> items;
        int addCount = 0;

        public InviteAdapter() {
            super();
            items = new ArrayList<InviteeInfo>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, not tied to the contact.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InviteItemHolder holder = null;
            // Inflation only happens when the list has no view to recycle; the holder is stored as
            // the tag so later binds reuse it.
            if (convertView == null) {
                convertView = View.inflate(InviteUserActivity.this, R.layout.item_invite_user, null);
                holder = new InviteItemHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
                // Records the current count of addable rows at the moment a row is inflated.
                InviteItemHolder.inflatedCount = addCount;
            } else {
                holder = (InviteItemHolder) convertView.getTag();
            }

            holder.bind((InviteeInfo) getItem(position), InviteUserActivity.this);
            return convertView;
        }

        /**
         * Stores the list by reference and counts rows with relation 0; for relations 0, 0, 1, 2,
         * 0 addCount becomes 3.
         */
        public void setItems(List<InviteeInfo> items_) {
            items = items_;
            addCount = 0;
            for (InviteeInfo u : items) {
                if (u.relation == 0)
                    ++addCount;
            }
            notifyDataSetChanged();
        }

        public List<InviteeInfo> getItems() {
            return items;
        }
    }

    private class ImportContactsTask extends AsyncTask<Void, Void, HashMap<Long, InviteeInfo>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            showProgress(R.string.str_syncing_contacts);
        }

        @Override
        protected HashMap<Long, InviteeInfo> doInBackground(Void... params) {
            return loadContactMap(InviteUserActivity.this);
        }

        @Override
        protected void onPostExecute(HashMap<Long, InviteeInfo> result) {
            onContactsLoaded(result);
        }

        /**
         * Runs on the UI thread. Keeps only entries with a non-zero uid and a non-empty nickname
         * and marks them registered; the rest of the phone book is dropped.
         */
        protected void onContactsLoaded(HashMap<Long, InviteeInfo> result) {
            Log.d(TAG, "import contacts finished:" + result);
            ArrayList<InviteeInfo> inviteInfos = new ArrayList<InviteeInfo>();

            // Show contacts that are on the server.
            for (InviteeInfo user : result.values()) {
                if (user.uid != 0 && !TextUtils.isEmpty(user.nickname)) {
                    user.registered = true;
                    inviteInfos.add(user);
                }
            }

            // The shared list is cleared and refilled in place rather than replaced, since the
            // adapter may still hold it from an earlier setItems.
            invitees.clear();
            if (!inviteInfos.isEmpty()) {
                invitees.addAll(inviteInfos);
                Logger.d(TAG, "registered users:" + inviteInfos);
            }

            hideProgress();

            // With nobody to show, the screen is skipped and the user goes straight on to the
            // tabs.
            if (invitees.isEmpty()) {
                // No elements to show
                exitInvite();
            } else {
                Logger.i(TAG, "updating invitees to list view.");
                adapter.setItems(invitees);
            }
        }
    }
}
