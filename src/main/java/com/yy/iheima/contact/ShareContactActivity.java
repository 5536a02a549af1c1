/*
 * Lets the user pick a chat target and sends that chat the item the launching intent asked to
 * share: a contact card, a text, one or more pictures, or an album. onCreate reads the operation
 * code and its extras, builds a header above the list holding a search field and a "new chat" row,
 * and starts LoadDataTask. That task merges friends and recent timeline chats into one list,
 * deduplicated by chat id, which onPostExecute stores in allContacts and passes to ContactAdapter.
 * A tap on a row, or a chat id returned by ContactChooseActivity, is dispatched on the operation
 * to one send method. Each send method builds its message, sends it, then opens the chat's
 * timeline and finishes this activity.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.message.PictureMessageSender;
import com.yy.iheima.contacts.ChatContactItem;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactManager.ContactChangeListener;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.datatypes.YYCardMessage;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.AvatarLoader;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.HistoryProvider;

/**
 * Registers itself with ContactManager as a ContactChangeListener in onCreate and removes itself
 * in onDestroy, so the two calls are paired over the activity's life.
 */
public class ShareContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ContactChangeListener {

    /**
     * Intent key for the operation code; checkIntent falls back to OP_CONTACT when it is absent. A
     * value matching no OP_ constant reads no extras, sets no title and sends nothing on a tap,
     * though the tap is still reported.
     */
    public final static String EXTRA_OPERATION = "extra_operation";
    /**
     * Each operation code is matched in checkIntent (which extras to read), in onUILastDeinit
     * (which title to show) and in the dispatch chains of onActivityResult and onItemClick.
     * OP_FORWARD_PICTURE_FILE has no branch in onUILastDeinit, so it keeps whatever title the
     * layout provides.
     */
    public final static int OP_CONTACT = 0;
    public final static int OP_SHARE_TEXT_CONTENT = 1;
    public final static int OP_FORWARD_PICTURE = 2;
    /**
     * Reads a single Uri from Intent.EXTRA_STREAM rather than EXTRA_PATH, and checkIntent converts
     * it to a file path at once.
     */
    public final static int OP_FORWARD_PICTURE_PATH = 3;
    public final static int OP_FORWARD_TEXT = 4;
    /**
     * Reads a Uri list from Intent.EXTRA_STREAM; each Uri is converted to a path only at send
     * time.
     */
    public final static int OP_FORWARD_MULTI_PICTURES = 5;
    public final static int OP_FORWARD_ALBUM = 6;
    public final static int OP_FORWARD_PICTURE_FILE = 7;

    /**
     * EXTRA_CONTACT carries the SimpleContactStruct parcelable for OP_CONTACT. EXTRA_CONTENT and
     * EXTRA_PATH serve OP_SHARE_TEXT_CONTENT, OP_FORWARD_PICTURE and OP_FORWARD_ALBUM. EXTRA_PATH
     * alone serves OP_FORWARD_PICTURE_FILE. EXTRA_TEXT serves only OP_FORWARD_TEXT.
     */
    public final static String EXTRA_CONTACT = "extra_contact";
    public final static String EXTRA_CONTENT = "extra_content";
    public final static String EXTRA_PATH = "extra_path";
    public final static String EXTRA_TEXT = "extra_text";

    /**
     * Key of the chat id returned by ContactChooseActivity; a missing value reads as 0, which
     * onActivityResult ignores.
     */
    public final static String EXTRA_CHAT_ID = "chat_id";
    /**
     * Matched in onActivityResult to tell the chat chooser's result from any other result.
     */
    public final static int REQUEST_CODE_CHOOSE_CHAT = 17;

    private final static String TAG = "ShareContactActivity";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_default_group:// 新建会话
            // Opens the chat chooser with extra_from set to 1. The chosen chat comes back through
            // onActivityResult under REQUEST_CODE_CHOOSE_CHAT.
            Intent newToChat = new Intent(this, ContactChooseActivity.class);
            newToChat.putExtra("extra_from", 1);
            startActivityForResult(newToChat, REQUEST_CODE_CHOOSE_CHAT);
            StatReporter.reportEvent("ShareContact_Group", null);
            break;
        case R.id.clear_search_iv:
            // Setting empty text fires the TextWatcher that getProgressDialog attached to this
            // field, just as typing does.
            searchEditText.setText("");
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_CHAT) {
            if (resultCode == RESULT_OK) {
                long chatId = data.getLongExtra(EXTRA_CHAT_ID, 0);
                if (chatId != 0) {
                    try {
                        if (operation == OP_CONTACT) {
                            sendCard(chatId);
                        } else if (operation == OP_SHARE_TEXT_CONTENT) {
                            sendPicture(chatId);
                        } else if (operation == OP_FORWARD_PICTURE) {
                            sendPictureFromPath(chatId);
                        } else if (operation == OP_FORWARD_PICTURE_PATH) {
                            sendPictureFromTextFile(chatId);
                        } else if (operation == OP_FORWARD_TEXT) {
                            sendText(chatId);
                        } else if (operation == OP_FORWARD_MULTI_PICTURES) {
                            sendMultiplePictures(chatId);
                        } else if (operation == OP_FORWARD_ALBUM) {
                            sendAlbum(chatId);
                        } else if (operation == OP_FORWARD_PICTURE_FILE) {
                            sendPictureWithPath(chatId, path);
                        }
                    } catch (YYServiceUnboundException e) {
                        BigoLog.error("bigo-app", "share Contact fail", e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkIntent must run before onUILastDeinit, because the title is chosen from the
        // operation it stores.
        checkIntent();

        // The blacklist layout supplies the list view and the empty-state text view used here.
        setContentView(R.layout.layout_blacklist);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Looks up the top bar and sets its title from the operation.
        onUILastDeinit();

        mEmptyView = (TextView) findViewById(R.id.blacklist_empty);
        mEmptyView.setText(R.string.friend_profile_send_contact_empty);

        mListView = (ListView) findViewById(R.id.list_blacklist);

        // Needs mListView assigned above, because it adds the search header to the list. The
        // header is added before setAdapter, which older Android list views require.
        getProgressDialog();

        mListView.setOnTouchListener(new HideKeyboardTouchListener(this));

        adapter = new ContactAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // Starts the first background load. Its result fills allContacts and the adapter.
        onHandoffRequested();
        ContactManager.getInstance().addListener(this);
    }

    /**
     * Stores only the extras that belong to the chosen operation; all other fields stay null.
     * sendCard needs contact, and sendMultiplePictures iterates streamUris, so each depends on its
     * operation having set it here.
     */
    private void checkIntent() {
        Intent intent = getIntent();
        operation = intent.getIntExtra(EXTRA_OPERATION, OP_CONTACT);
        if (operation == OP_CONTACT) {
            contact = intent.getParcelableExtra(EXTRA_CONTACT);
        } else if (operation == OP_SHARE_TEXT_CONTENT) {
            content = intent.getStringExtra(EXTRA_CONTENT);
            path = intent.getStringExtra(EXTRA_PATH);
        } else if (operation == OP_FORWARD_PICTURE) {
            content = intent.getStringExtra(EXTRA_CONTENT);
            path = intent.getStringExtra(EXTRA_PATH);
        } else if (operation == OP_FORWARD_PICTURE_PATH) {
            // The stream Uri is turned into a file path once, here, and kept in textFilePath for
            // sendPictureFromTextFile.
            textFilePath = BitmapUtils.getPathFromUri(this, (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (operation == OP_FORWARD_TEXT) {
            content = intent.getStringExtra(EXTRA_TEXT);
        } else if (operation == OP_FORWARD_MULTI_PICTURES) {
            streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else if (operation == OP_FORWARD_ALBUM) {
            content = intent.getStringExtra(EXTRA_CONTENT);
            path = intent.getStringExtra(EXTRA_PATH);
        } else if (operation == OP_FORWARD_PICTURE_FILE) {
            path = intent.getStringExtra(EXTRA_PATH);
        }
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        mTopBar.onLoginReady();
    }

    /**
     * Cancels any load still running before starting a fresh one. A cancelled task's onPostExecute
     * returns early, so only the newest task replaces the list.
     */
    private void onHandoffRequested() {
        BigoLog.debug(TAG, "load the task");
        if (mLoadTask != null && !mLoadTask.isCancelled()) {
            mLoadTask.cancel(true);
        }
        mLoadTask = new LoadDataTask();
        mLoadTask.execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the background loops stop at their next isCancelled check and stops
        // onPostExecute from touching the adapter.
        if (mLoadTask != null && !mLoadTask.isCancelled()) {
            mLoadTask.cancel(true);
        }
        ContactManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * searchResults is replaced as a whole by each filterContacts call. allContacts is cleared and
     * refilled in place by onPostExecute. The adapter copies the item references into its own
     * list.
     */
    List<ChatContactItem> searchResults = new ArrayList<ChatContactItem>();
    List<ChatContactItem> allContacts = new ArrayList<ChatContactItem>();
    ContactAdapter adapter;

    /**
     * Builds the pickable list off the UI thread. Friends come first, in ContactManager order;
     * timeline chats follow, skipping any chat id already present. A chat that is both a friend
     * and a recent chat therefore appears once, at its friend position.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, List<ChatContactItem>> {

        /**
         * Set when the task is constructed; onPostExecute turns it into the elapsed load time.
         */
        private long startTime = System.currentTimeMillis();

        @Override
        protected List<ChatContactItem> doInBackground(Void... params) {
            // Locking on the activity makes the background bodies of overlapping tasks (one
            // cancelled, one new) run one after the other.
            synchronized (ShareContactActivity.this) {
                List<ChatContactItem> contacts = new ArrayList<ChatContactItem>();
                List<SimpleContactStruct> friends = ContactManager.getInstance().getContacts();
                if (friends != null) {
                    for (SimpleContactStruct scs : friends) {
                        // Friends whose uid is 0 are skipped before any item is built.
                        if (scs.uid != 0) {
                            if (isCancelled()) {
                                break;
                            }
                            ChatContactItem model = new ChatContactItem(scs, ShareContactActivity.this);
                            // An item is kept only if isValid accepts it and its chat id is not
                            // 20000. The timeline pass applies the same rule.
                            if (model.isValid(ShareContactActivity.this) && model.historyItem.chatId != 20000) {
                                contacts.add(model);
                            }
                        }
                    }
                }

                Cursor cursor = null;
                try {
                    // A failing query is swallowed; cursor stays null and the else branch returns
                    // only the friends.
                    cursor = getContentResolver().query(HistoryProvider.chatTimelineUri, null, null, null, null);
                } catch (Exception e) {
                }
                // requery() must succeed and the cursor must have a first row, otherwise only the
                // friends gathered above are returned.
                if (cursor != null && !cursor.isClosed() && cursor.requery() && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast() && !isCancelled()) {
                        ChatContactItem model = new ChatContactItem(cursor, ShareContactActivity.this);
                        if (model.isValid(ShareContactActivity.this) && model.historyItem.chatId != 20000) {
                            boolean shouldAdd = true;
                            // Linear scan for duplicates. If the friend pass already added chat id
                            // X, a timeline row for X is dropped. The cost grows with friends
                            // times timeline rows.
                            for (ChatContactItem contact : contacts) {
                                if (contact.historyItem.chatId == model.historyItem.chatId) {
                                    shouldAdd = false;
                                    break;
                                }
                            }
                            if (shouldAdd) {
                                contacts.add(model);
                            }
                        }
                        cursor.moveToNext();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // A cancelled task returns null instead of a partial list. onPostExecute would
                    // treat null as empty, but it returns early on cancellation anyway.
                    if (isCancelled()) {
                        contacts = null;
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (isCancelled()) {
                        contacts = null;
                    }
                }
                return contacts;
            }
        }

        @Override
        protected void onPostExecute(List<ChatContactItem> result) {
            // startTime now holds the duration; for example, construction at t=1000 ms and
            // completion at t=1350 ms logs 350 ms.
            startTime = System.currentTimeMillis() - startTime;
            BigoLog.info(TAG, "Load chat history cost: " + startTime + " ms");
            if (isCancelled()) {
                return;
            }
            // allContacts is refilled in place, so every holder of this list object sees the new
            // contents. A null result leaves it empty.
            allContacts.clear();
            if (null != result) {
                allContacts.addAll(result);
            }
            adapter.setContacts(allContacts);
        }

        @Override
        protected String getTaskName() {
            return "ShareContactActivity##LoadDataTask";
        }

    }

    /**
     * Finds the top bar and picks the title from the operation. OP_CONTACT, OP_SHARE_TEXT_CONTENT
     * and OP_FORWARD_ALBUM share one title, and the three stream/text forwards share another. It
     * must run after setContentView and checkIntent.
     */
    private void onUILastDeinit() {
        mTopBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        if (operation == OP_CONTACT || operation == OP_SHARE_TEXT_CONTENT || operation == OP_FORWARD_ALBUM) {
            mTopBar.setTitle(R.string.forward_select);
        } else if (operation == OP_FORWARD_PICTURE) {
            mTopBar.setTitle(R.string.forward_picture_title);
        } else if (operation == OP_FORWARD_PICTURE_PATH || operation == OP_FORWARD_TEXT
                || operation == OP_FORWARD_MULTI_PICTURES) {
            mTopBar.setTitle(R.string.select_friendlist);
        }
    }

    /**
     * Creates no dialog. It inflates the list header holding the search field, its clear icon and
     * the "new chat" row, and wires their listeners to this activity.
     */
    private void getProgressDialog() {
        View hv = LayoutInflater.from(this).inflate(R.layout.item_new_chat_choose, null);
        searchEditText = (EditText) hv.findViewById(R.id.contact_search_et);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        clearSearchIv = (ImageView) hv.findViewById(R.id.clear_search_iv);
        clearSearchIv.setOnClickListener(this);
        // 新建会话
        rlDefaultGroup = (RelativeLayout) hv.findViewById(R.id.rl_default_group);
        tvDefaultGroupName = (TextView) rlDefaultGroup.findViewById(R.id.tv_name);
        tvDefaultGroupName.setText(R.string.chat_contact_choose_new_chat);
        rlDefaultGroup.setOnClickListener(this);

        // Passing false for isSelectable means taps on the header never reach onItemClick; only
        // the new-chat row's own click listener handles them.
        mListView.addHeaderView(hv, null, false);
    }

    /**
     * An empty trimmed query shows allContacts; any other query shows searchResults. The empty
     * view is attached only when the full list is empty, and once attached it stays attached.
     */
    private void refreshList() {
        String search = searchEditText.getText().toString().trim();
        if (null == search || search.isEmpty()) {
            adapter.setContacts(allContacts);
            if (allContacts.isEmpty()) {
                mListView.setEmptyView(mEmptyView);
            }
        } else {
            adapter.setContacts(searchResults);
        }
    }

    @SuppressLint("DefaultLocale")
    void filterContacts(String searchKeyword) {
        if (searchKeyword != null) {
            searchKeyword = searchKeyword.toUpperCase();
        }
        List<ChatContactItem> newResult = new ArrayList<ChatContactItem>();
        for (ChatContactItem contact : allContacts) {
            if (ChatUtils.isGroupChatId(contact.historyItem.chatId)) {
                if (contact.displayName != null) {
                    if (contact.displayName.toUpperCase().contains(searchKeyword)) {
                        newResult.add(contact);
                    }
                }
            } else {
                if (null != contact.searchMatcher && contact.searchMatcher.matches(searchKeyword)) {
                    newResult.add(contact);
                }
            }
        }
        searchResults = newResult;
        refreshList();
    }

    @Override
    public void onFriendLoaded() {
    }

    /**
     * Keeps its own list, separate from allContacts but holding the same item objects. When that
     * list is non-empty, index 0 is the "history chat" section header.
     */
    class ContactAdapter extends BaseAdapter {

        private Context context;
        private List<ChatContactItem> contacts = new ArrayList<ChatContactItem>();

        public ContactAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so an id does not follow an item when the list changes.
            return position;
        }

        private class ViewHolder {
            RelativeLayout layoutAvatar;
            YYAvatar avatar;
            ImageView groupAvatar;
            TextView txtId;
            TextView sectionText;
            ImageView inRoomIcon;

            /**
             * Also hides the row's checkbox, since picking one row sends at once.
             */
            public void bindViews(View view) {
                layoutAvatar = (RelativeLayout) view.findViewById(R.id.layout_avatar_ll);
                avatar = (YYAvatar) view.findViewById(R.id.img_avatar);
                groupAvatar = (ImageView) view.findViewById(R.id.groud_avatar);
                txtId = (TextView) view.findViewById(R.id.txt_id);
                sectionText = (TextView) view.findViewById(R.id.tv_contact_section);
                inRoomIcon = (ImageView) view.findViewById(R.id.img_inroom);

                view.findViewById(R.id.item_cb).setVisibility(View.GONE);
            }

            /**
             * Resets the avatar so a recycled row does not keep the previous contact's picture
             * while it shows a section label.
             */
            private void hideContent() {
                layoutAvatar.setVisibility(View.GONE);
                avatar.reset();
                txtId.setVisibility(View.GONE);
                sectionText.setVisibility(View.GONE);
            }

            private void showContent() {
                // A recycled row may last have been the section header, so the section text is
                // hidden again here.
                layoutAvatar.setVisibility(View.VISIBLE);
                txtId.setVisibility(View.VISIBLE);
                sectionText.setVisibility(View.GONE);
            }

            public void showSection(String s) {
                hideContent();
                sectionText.setVisibility(View.VISIBLE);
                sectionText.setText(s);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_friendlist, null);
                vh.bindViews(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.inRoomIcon.setVisibility(View.GONE);

            ChatContactItem model = (ChatContactItem) getItem(position);
            YYHistoryItem item = model.historyItem;
            if (model.isSectionHeader()) {
                vh.showSection(getString(R.string.chat_contact_choose_history_chat));
            } else {
                vh.showContent();
                if (ChatUtils.isGroupChatId(item.chatId)) {
                    bindGroupItem(context, model, vh, position);
                } else {
                    bindContactItem(context, vh, position);
                }
            }
            return convertView;
        }

        /**
         * Shows the cached group avatar, keyed by the group sid as a string, when one exists.
         * Otherwise it shows the placeholder drawable and asks AvatarLoader to load the avatar
         * into the same view. It also normalises the item's displayName, writing it back into the
         * shared item.
         */
        private void bindGroupItem(Context context, ChatContactItem model, ViewHolder vh, int position) {
            vh.groupAvatar.setVisibility(View.VISIBLE);
            vh.avatar.setVisibility(View.GONE);

            int gid = ChatUtils.getGroupSid(contacts.get(position).historyItem.chatId);
            Bitmap bitmap = ImageCacheManager.getInstance().getAvatarCache()
                    .get(String.valueOf(gid));
            if (null != bitmap) {
                vh.groupAvatar.setImageBitmap(bitmap);
            } else {
                vh.groupAvatar.setImageResource(R.drawable.group_avatar_background);
                // leave room for the avatar borders: 2 sides x 3 px, scaled by density
                int dstWidth = (int) ((((BitmapDrawable) vh.groupAvatar.getDrawable()).getBitmap().getWidth()
                        - ApkInstaller.getDensity(context) * 2.0f * 3.0f) / 2.0f);
                // With a 120 px placeholder at density 2.0, dstWidth = (120 − 2.0·2·3) / 2 = (120
                // − 12) / 2 = 54. That value is passed to loadGroupAvatar as both width and
                // height.
                avatarSize = dstWidth;
                AvatarLoader.loadGroupAvatar(vh.groupAvatar, ShareContactActivity.this,
                        gid, dstWidth, avatarSize, null);
            }

            // An empty or null name becomes the default group-chat name. A name with the group
            // prefix is resolved through getNameOrUnnamed. Either result is stored back on the
            // model, which is also the object held in allContacts, so later group searches match
            // on it.
            if (model.displayName == null || model.displayName.isEmpty()) {
                model.displayName = context.getString(R.string.group_chat_default_name);
            } else {
                if (GroupDbUtils.hasGroupPrefix(model.displayName)) {
                    model.displayName = GroupDbUtils.getNameOrUnnamed(context, model.displayName);
                }
            }
            vh.txtId.setText(model.displayName);
        }

        /**
         * Assigned in bindGroupItem just before each avatar load; no other reader appears here.
         */
        private int avatarSize;

        /**
         * Takes the uid from the low int of the chat id. It first tries findContactStruct, which
         * checks memory and then the friend DB, and then the stored contact info. If neither has
         * the uid, the row is blanked. Each branch writes displayName into the shared item and
         * clears or replaces the avatar, so a recycled row never keeps stale data.
         */
        private void bindContactItem(Context context, ViewHolder vh, int position) {
            vh.groupAvatar.setVisibility(View.GONE);
            vh.avatar.setVisibility(View.VISIBLE);

            int uid = ChatUtils.getLowInt(contacts.get(position).historyItem.chatId);
            SimpleContactStruct contactStruct = findContactStruct(uid);
            if (contactStruct != null) {
                contacts.get(position).displayName = contactStruct.name;
                // A blank friend name is replaced by the placeholder that StringUtils.setEmptyName
                // puts into the text view.
                if (!StringUtils.isBlank(contactStruct.name)) {
                    vh.txtId.setText(contactStruct.name);
                } else {
                    StringUtils.setEmptyName(vh.txtId);
                }
                vh.avatar.setAvatarUrl(contactStruct.headIconUrl, contactStruct.gender);
            } else {
                ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(context, uid);
                if (contactInfo != null) {
                    contacts.get(position).displayName = contactInfo.name;
                    vh.txtId.setText(contactInfo.name);
                    vh.avatar.setImageUrl(contactInfo.headIconUrl);
                } else {
                    contacts.get(position).displayName = "";
                    vh.txtId.setText("");
                    vh.avatar.setImageUrl((String) null);
                }
            }
        }

        /**
         * Tries ContactManager's in-memory contacts first and falls back to the friend table in
         * the local store. It returns null when neither has the uid.
         */
        private SimpleContactStruct findContactStruct(int userId) {
            SimpleContactStruct contactStruct = ContactManager.getInstance().getContactByUid(userId);
            if (contactStruct == null) {
                contactStruct = ContactInfoUtils.getFriendSimpleContact(context, userId);
            }
            return contactStruct;
        }

        /**
         * Replaces the list while holding its lock, prepends the section header when items is
         * non-empty, then notifies the list. For example, 3 contacts give a count of 4, with the
         * header at index 0.
         */
        public void setContacts(List<ChatContactItem> items) {
            synchronized (contacts) {
                contacts.clear();
                // a non-empty list starts with the history section header
                if (items != null && items.size() > 0) {
                    contacts.add(new ChatContactItem(true));
                }
                contacts.addAll(items);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChatContactItem model = (ChatContactItem) adapterView.getAdapter().getItem(position);
        YYHistoryItem item = model.historyItem;
        if (item != null) {
            long chatId = item.chatId;
            try {
                if (operation == OP_CONTACT) {
                    sendCard(chatId);
                } else if (operation == OP_SHARE_TEXT_CONTENT) {
                    sendPicture(chatId);
                } else if (operation == OP_FORWARD_PICTURE) {
                    sendPictureFromPath(chatId);
                } else if (operation == OP_FORWARD_PICTURE_PATH) {
                    sendPictureFromTextFile(chatId);
                } else if (operation == OP_FORWARD_TEXT) {
                    sendText(chatId);
                } else if (operation == OP_FORWARD_MULTI_PICTURES) {
                    sendMultiplePictures(chatId);
                } else if (operation == OP_FORWARD_ALBUM) {
                    sendAlbum(chatId);
                } else if (operation == OP_FORWARD_PICTURE_FILE) {
                    sendPictureWithPath(chatId, path);
                }
            } catch (YYServiceUnboundException e) {
                BigoLog.error("bigo-app", "ShareContact fail", e);
            }
        }
        StatReporter.reportEvent("ShareContact_Sel", "" + position);
    }

    /**
     * Takes the card's name, gender and huanjuId from stored contact info when available,
     * otherwise the name and gender from the intent's contact. A null name becomes "" and an empty
     * gender becomes "0". The head icon URL always comes from the intent's contact. The id
     * returned by sendMessage is kept on the message before the timeline opens.
     */
    private void sendCard(long chatId) throws YYServiceUnboundException {
        ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this, contact.uid);
        String extra = null;
        if (contactInfo != null) {
            extra = contactInfo.huanjuId;
        }

        String name = null;
        if (contactInfo != null) {
            name = contactInfo.name;
        } else {
            name = contact.name;
        }

        String gender = null;
        if (contactInfo != null) {
            gender = contactInfo.gender;
        } else {
            gender = contact.gender;
        }
        if (name == null) {
            name = "";
        }
        if (TextUtils.isEmpty(gender)) {
            gender = "0";
        }

        YYCardMessage msg = new YYCardMessage();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        msg.setCardInfo(contact.uid, name, gender, contact.headIconUrl, extra);
        msg.id = MessageFacade.sendMessage(msg);

        openTimeline(chatId);
    }

    /**
     * Sends the intent's path and content together through MessageFacade, without calling
     * onUrlChanged, unlike the path-only picture sends below, which go through
     * PictureMessageSender.
     */
    private void sendPicture(long chatId) throws YYServiceUnboundException {
        YYPictureMessage msg = new YYPictureMessage();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        msg.path = path;
        msg.content = content;
        msg.id = MessageFacade.sendMessage((YYMessage) msg);

        openTimeline(chatId);
    }

    /**
     * onUrlChanged runs after path is set and before PictureMessageSender sends the message.
     */
    private void sendPictureFromPath(long chatId) throws YYServiceUnboundException {
        YYPictureMessage msg = new YYPictureMessage();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        msg.path = path;
        msg.onUrlChanged();
        msg.id = PictureMessageSender.getInstance().send(msg);

        openTimeline(chatId);
    }

    /**
     * Same flow as sendPictureFromPath, using the path that checkIntent resolved from the stream
     * Uri.
     */
    private void sendPictureFromTextFile(long chatId) throws YYServiceUnboundException {
        YYPictureMessage msg = new YYPictureMessage();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        msg.path = textFilePath;
        msg.onUrlChanged();
        msg.id = PictureMessageSender.getInstance().send(msg);

        openTimeline(chatId);
    }

    /**
     * Only content is set; there is no path. The message goes through MessageFacade like
     * sendPicture.
     */
    private void sendText(long chatId) throws YYServiceUnboundException {
        YYPictureMessage msg = new YYPictureMessage();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        msg.content = content;
        msg.id = MessageFacade.sendMessage((YYMessage) msg);

        openTimeline(chatId);
    }

    /**
     * One message object is reused. onUrlChanged runs once before any path is set, then every Uri
     * is turned into a path and sent, overwriting path and id each time. After the loop, id holds
     * the last send's id. An empty list sends nothing but still opens the timeline.
     */
    private void sendMultiplePictures(long chatId) throws YYServiceUnboundException {
        YYPictureMessage msg = new YYPictureMessage();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        msg.onUrlChanged();
        for (Uri uri : streamUris) {
            msg.path = BitmapUtils.getPathFromUri(this, uri);
            msg.id = PictureMessageSender.getInstance().send(msg);
        }

        openTimeline(chatId);
    }

    /**
     * items is still empty when setMsg and buildContent run, so the picture count formatted into
     * the message text is 0. content and path are set only after buildContent, and the message is
     * sent through MessageFacade.
     */
    private void sendAlbum(long chatId) throws YYServiceUnboundException {

        YYExpandMessage msg = new YYExpandMessage();
        YYExpandMessageEntityAlbum entity = new YYExpandMessageEntityAlbum();
        ArrayList<YYExpandMessageEntityAlbum.EntityItem> items = new ArrayList<YYExpandMessageEntityAlbum.EntityItem>();
        entity.setItems(items);
        msg.setEntity(entity);
        msg.setType(7);

        msg.setMsg(getString(R.string.chat_send_pic_msg, items.size()));
        msg.buildContent();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
		msg.content = content;
        msg.path = path;
        msg.id = MessageFacade.sendMessage((YYMessage) msg);

        openTimeline(chatId);
    }

    /**
     * Same flow as sendPictureFromPath, but the path comes from the parameter, which the callers
     * fill from the path field.
     */
    private void sendPictureWithPath(long chatId, String picPath) throws YYServiceUnboundException {
        YYPictureMessage msg = new YYPictureMessage();
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        msg.path = picPath;
        msg.onUrlChanged();
        msg.id = PictureMessageSender.getInstance().send(msg);

        openTimeline(chatId);
    }

    /**
     * Opens the chat's timeline and finishes this screen. A send that throws never reaches this
     * call, so the picker stays open.
     */
    private void openTimeline(long chatId) {
        Intent timelineIntent = new Intent(this, TimelineActivity.class);
        timelineIntent.putExtra("extra_chat_id", chatId);
        startActivity(timelineIntent);
        finish();
    }

    private ListView mListView;
    private TextView mEmptyView;
    private MutilWidgetRightTopbar mTopBar;

    private InputMethodManager mInputMethodManager;

    /**
     * Set once by checkIntent and read by the title setup and both dispatch chains.
     */
    private int operation;
    private SimpleContactStruct contact;
    private String content;
    /**
     * Shared by the share-text, forward-picture, album and picture-file operations; the meaning of
     * each value depends on the operation.
     */
    private String path;
    private String textFilePath;
    /**
     * Set only for OP_FORWARD_MULTI_PICTURES and read only by sendMultiplePictures.
     */
    private ArrayList<Uri> streamUris;
    private TextView tvDefaultGroupName;
    private ImageView unusedImageView;
    private RelativeLayout rlDefaultGroup;
    private Cursor unusedCursor;
    ImageView clearSearchIv;
    EditText searchEditText;
    private LoadDataTask mLoadTask;
    ContactAdapter.ViewHolder pendingHolder = null;
    @SuppressWarnings("unused")
    private YYAvatar unusedAvatar;
}
