/*
 * Shows the call history for one chat id, one phone number, or both, as given by the intent
 * extras. onCreate starts a CursorLoader whose query depends on those extras. When it finishes,
 * LoadTask reads the cursor on a background thread into CallLogRecord objects and adds contact
 * names and avatars; onPostExecute then gives the list to CallLogAdapter or shows the empty view.
 * Sliding a row reveals a delete button, and tapping a row marks it read and opens one of three
 * contact dialogs. The shared fields currentDialog and selectedPosition let CallLogTextCallback
 * update the open dialog's name later.
 */
package com.yy.iheima.calllog;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.widget.listview.SlideDeleteAdapter;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.AsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.CallLogProvider;

public class CallLogActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    /**
     * Intent extra holding the chat id to filter by; 0, the default when the extra is absent,
     * means only the phone filter applies.
     */
    public final static String EXTRA_CHAT_ID = "extra_chat_id";
    /**
     * Intent extra holding the phone number to filter by, used alone or together with the chat id.
     */
    public final static String EXTRA_PHONE = "extra_phone";
    /**
     * Id passed to initLoader; onCreateLoader builds a loader only for this id and returns null
     * for any other.
     */
    static final int LOADER_ID = 18975;

    private CallLogAdapter adapter;
    private CursorLoader cursorLoader;
    private ListView listView;
    private TextView emptyView;
    private MutilWidgetRightTopbar topbar;
    private ProgressBar progressBar;
    /**
     * Display names keyed by uid, filled by LoadTask for records outside group chats; a later
     * record with the same uid overwrites the earlier name.
     */
    private SparseArray<String> contactNames = new SparseArray<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calllog);

        topbar = (MutilWidgetRightTopbar) findViewById(R.id.topbar_calllog);
        listView = (ListView) findViewById(R.id.listView_calllog);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        progressBar = (ProgressBar) findViewById(R.id.pg_loading);

        // chatId and phone must be read before initLoader below, because onCreateLoader builds its
        // selection from them.
        chatId = getIntent().getLongExtra(EXTRA_CHAT_ID, 0);
        phone = getIntent().getStringExtra(EXTRA_PHONE);

        adapter = new CallLogAdapter();
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        topbar.setTitle(getString(R.string.recents));
        // The progress bar stays visible until LoadTask.onPostExecute hides it, on both the empty
        // and the non-empty branch.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        progressBar.setVisibility(View.VISIBLE);

        // One observer watches both the call log and contact sync URIs, including descendants, so
        // the single unregister call in onDestroy removes it from both.
        getContentResolver().registerContentObserver(CallLogProvider.HEAD_CALLS_URI, true, contentObserver);
        getContentResolver().registerContentObserver(ContactSyncHelper.CONTENT_URI, true, contentObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Declared before contentObserver because field initializers run in order, so the handler is
     * already set when the observer is constructed with it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContentObserver contentObserver = new CallLogContentObserver(this, mainHandler);

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topbar.showConnectionState(true);
        topbar.refreshConnectionState();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        if (id == LOADER_ID) {
            // With both a chat id and a phone, rows must match chat_id and cb_format_phone. With
            // only a chat id, all rows of that chat are read from TOTAL_BY_CHAT_URI, and with only
            // a phone, matching format_phone rows come from TOTAL_BY_PHONE_URI. With neither,
            // cursorLoader keeps its previous value, null on first use, and that is returned.
            if (chatId != 0){
                if (!TextUtils.isEmpty(phone)){
                    cursorLoader = new CursorLoader(this,CallLogProvider.TOTAL_BY_CHAT_URI,null, "chat_id = ? AND cb_format_phone =? ", new String[]{String.valueOf(chatId),String.valueOf(phone)},null);
                }else {
                    cursorLoader = new CursorLoader(this, CallLogProvider.TOTAL_BY_CHAT_URI, null, "chat_id = ?", new String[]{String.valueOf(chatId)}, null);
                }
            } else if (!TextUtils.isEmpty(phone)){
                cursorLoader = new CursorLoader(this, CallLogProvider.TOTAL_BY_PHONE_URI, null,"format_phone = ?", new String[]{String.valueOf(phone)}, null);
            }
            loader = cursorLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only results from the loader built in onCreateLoader are handled, and the cursor is
        // parsed off the main thread by LoadTask.
        if (loader == cursorLoader) {
            new LoadTask(data).execute();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Slide-to-delete adapter over its own copy of the records. Avatar loads that finish during a
     * scroll are held back and redrawn once scrolling stops.
     */
    final static class CallLogAdapter extends SlideDeleteAdapter implements View.OnClickListener, ContactAvatarLoader.ContactAvatarListener {

        private int scrollState = ListView.OnScrollListener.SCROLL_STATE_IDLE;
        /**
         * Set when an avatar arrived while the list was scrolling, so the next switch to idle
         * triggers one refresh and clears it.
         */
        private boolean pendingRefresh = false;
        private List<CallLogRecord> items = new ArrayList<CallLogRecord>();

        public CallLogAdapter() {
            super();
        }

        /**
         * Copies the entries instead of keeping the caller's list, so later changes to that list
         * do not reach the adapter; null simply empties it.
         */
        public void setItems(List<CallLogRecord> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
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
            return position;
        }

        @Override
        public boolean isRightViewEnabled(int position) {
            return true;
        }

        @Override
        public View getRightView(Context context, int position, View convertView, ViewGroup parent) {
            Button result = (Button) convertView;
            if (result == null) {
                result = (Button) LayoutInflater.from(context).inflate(R.layout.layout_right_delete, parent, false);
                result.setOnClickListener(this);
                result.setClickable(true);
            }
            // The tag is reset on every bind because recycled buttons move between rows; onClick
            // reads it to find the record to delete.
            result.setTag(position);
            return result;
        }

        @Override
        public void onClick(View v) {
            // The open slide is closed first. The record is then deleted through CallLogHelper and
            // also removed from the local list, so the row disappears without waiting for a
            // reload.
            closeRightView();
            CallLogRecord record = items.get((Integer) v.getTag());
            if (record != null) {
                CallLogHelper.deleteCallLog(v.getContext(), record);
                items.remove(record);
                notifyDataSetChanged();
            }
            // The stat event is reported even when the record at that position was null.
            StatReporter.reportEvent("CallLogA_SlideDel", null);
        }

        @Override
        public View getContentView(Context context, final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // ViewHolder pattern: a new view stores its holder as the tag, and a recycled view
            // reuses the holder it already has.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_calllog, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.findViews(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final CallLogRecord record = items.get(position);

            // Unread records are bound as new, which makes bindData color the name red.
            viewHolder.bindData(this, context, record, !record.isRead ? true : false, position);
            viewHolder.avatar.setTag(record);
            // A new listener is attached on every bind, so a recycled avatar acts on the record it
            // now shows rather than the one it was first created for.
            viewHolder.avatar.setOnClickListener(new AvatarClickListener(this, record));
            return convertView;
        }

        @Override
        public void onAvatarLoaded(long rowId, BitmapDrawable avatar) {
            // Redraws at once only while the list is idle; otherwise the refresh waits until
            // setScrollState reports idle.
            if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
                notifyDataSetChanged();
                pendingRefresh = false;
            } else {
                pendingRefresh = true;
            }
        }

        public void setScrollState(int state) {
            scrollState = state;
            if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE && pendingRefresh) {
                pendingRefresh = false;
                notifyDataSetChanged();
            }
        }

        /**
         * Caches the row's child views; position holds the row last bound, and bindData passes the
         * same position to HolderNameCallback.
         */
        class ViewHolder {
            public YYAvatar avatar;
            public TextView nameView;
            public TextView contentView;
            public TextView timeView;
            public int position;

            private ViewHolder() {
            }

            public void findViews(View convertView) {
                avatar = (YYAvatar) convertView.findViewById(R.id.iv_avatar);
                nameView = (TextView) convertView.findViewById(R.id.tv_name);
                contentView = (TextView) convertView.findViewById(R.id.tv_content);
                timeView = (TextView) convertView.findViewById(R.id.tv_event_time);
            }

            // Traffic text is only shown for types 2 and 3.
            private String formatTraffic(Context ctx, int type, long size) {
                String content = null;
                if (type == 2 || type == 3) {
                    String resources = ctx.getResources().getString(R.string.network_traffic) ;
                    // The text starts with two spaces because bindData appends it directly after
                    // the call end text.
                    content = "  " + resources;
                    BigDecimal bd = new BigDecimal(size);
                    // Sizes are divided with two decimals, rounded up: 1500000 bytes gives 1.44
                    // MB. Exactly 1048576 bytes gives 1.0, which is not above 1, so it is shown as
                    // 1024.0KB, and 524288 bytes gives 512.0KB.
                    float nMb = bd.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
                    if (nMb > 1) {
                        content += nMb+"MB" ;
                    } else {
                        content += bd.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue()+"KB" ;
                    }
                }
                return content;
            }

            public void bindData(CallLogAdapter adapter, Context context, CallLogRecord record, boolean isNew, int position) {

                this.position = position ;

                String displayName = NameAndAvatarUtils.getInstance().getDisplayName(context, record, new HolderNameCallback(this, position));

                // When getDisplayName returns an empty name, StringUtils.setEmptyName fills the
                // view instead.
                if (!TextUtils.isEmpty(displayName)) {
                    nameView.setText(displayName);
                } else {
                    StringUtils.setEmptyName(nameView);
                }
                // Both branches set a color because a recycled row keeps its previous one: red for
                // unread, black otherwise.
                if (isNew) {
                    nameView.setTextColor(0xFFFF0000);
                } else {
                    nameView.setTextColor(0xFF000000);
                }

                int contactId = record.uid;
                long rowId = record.contactId;

                if (contactId == 0) {
                    contactId = ContactManager.getInstance().getUidByPhone(record.phone);
                }
                if (rowId == 0) {
                    rowId = ContactManager.getInstance().getRawContactIdByPhone(record.phone);
                }
                // Avatar order: a stored head icon URL first, then the image cache for records
                // with a uid, then the phonebook photo for a real raw contact id (neither 0 nor
                // -1), then the stranger icon when uid is 0.
                if (!TextUtils.isEmpty(record.headIconUrl)) {
                    avatar.setImageUrl(record.headIconUrl, record.gender);
                } else if (record.uid != 0) {
                    // for bigo user
                    Bitmap bitmap = ImageCacheManager.getInstance().getAvatarCache().getBitmap(record.headIconUrl);
                    if (bitmap != null) {
                        avatar.setImageBitmap(bitmap);
                    } else {
                        avatar.setImageUrl(record.headIconUrl, record.gender);
                    }
                } else if (record.contactId != 0 && record.contactId != -1L) {
                    // for phonebook
                    BitmapDrawable avatarImg = ContactManager.getInstance().getAvatar(record.contactId);
                    if (avatarImg != null) {
                        avatar.setImageDrawable(avatarImg);
                    } else {
                        avatar.setImageUrl(null, record.gender);
                    }
                } else if (record.uid == 0) {
                    // for strangers
                    avatar.setImageResource(R.drawable.default_contact_icon_stranger);
                } else {
                    avatar.setImageUrl(null, record.gender);
                }

                // Direction 0 counts as outgoing; both the call icon and the end text depend on
                // it.
                boolean isOutgoing = record.direction == 0;
                int icon = CallStatusUtil.getCallIcon(record.type, record.endReason, isOutgoing, record.duration);
                Drawable drawable = context.getResources().getDrawable(icon);
                // setCompoundDrawables uses the drawable's own bounds, so they are set here to its
                // minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentView.setCompoundDrawables(drawable, null, null, null);
                String content = CallStatusUtil.getCallEndText(context, record.endReason, record.duration, record.type, isOutgoing);
                String traffic = this.formatTraffic(context, record.network, record.trafficStat);
                // show traffic info
                if (record.duration > 0 && traffic != null) {
                    content += traffic ;
                }
                contentView.setText(content);

                timeView.setText(TimeFormatUtil.formatTime(record.date));
            }
        }
    }

    /**
     * Filters read from the intent in onCreate and used by onCreateLoader to choose the query.
     */
    private long chatId;
    private String phone;

    /**
     * Turns the loader's cursor into records in the background and publishes them on the main
     * thread.
     */
    private class LoadTask extends com.yy.sdk.util.AsyncTask<Void, Void, List<CallLogRecord>> {
        private Cursor cursor;

        public LoadTask(Cursor cur) {
            cursor = cur;
        }

        @Override
        protected String getTaskName() {
            return "CallLogActivity##LoadTask";
        }

        @Override
        protected List<CallLogRecord> doInBackground(Void... aVoids) {
            List<CallLogRecord> logs = null;
            try {
                // A null or closed cursor leaves logs null, which onPostExecute handles like an
                // empty result.
                if (cursor != null && !cursor.isClosed()) {
                    logs = new ArrayList<CallLogRecord>();
                    // Caches app contact info per uid for this pass, so repeated callers are
                    // looked up once. Only non-zero uids are stored, so every uid 0 row queries
                    // ContactManager again by its contactId.
                    SparseArray<ContactInfoStruct> contactsMap = new SparseArray<ContactInfoStruct>();
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            CallLogRecord obj = CallLogHelper.readRecordByIndex(cursor);

                            // Get contact info for avatar and name
                            ContactInfoStruct contactInfo = contactsMap.get(obj.uid);
                            if (contactInfo == null) {
                                if (obj.uid != 0) {
                                    contactInfo = ContactInfoUtils.getContactInfo(CallLogActivity.this, obj.uid);
                                    contactsMap.put(obj.uid, contactInfo);
                                } else {
                                    contactInfo = ContactManager.getInstance().getContactInfo(obj.contactId);
                                    if (contactInfo != null) {
                                        // For records without a uid, the phonebook entry's head
                                        // icon and gender are copied into the record so bindData
                                        // and onItemClick can use them.
                                        obj.headIconUrl = contactInfo.headIconUrl;
                                        obj.gender = contactInfo.gender;
                                    }
                                }
                            }

                            // Names from records whose chat id is a group chat are not stored.
                            if (contactInfo != null && !ChatUtils.isGroupChatId(obj.chatId)) {
                                contactNames.put(obj.uid, contactInfo.name);
                            }

                            logs.add(obj);
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only logged; logs keeps the records added before the failure, so a
                // partial list can be returned and shown.
                BigoLog.debug("bigo-chat", "CallLogActivity.LoadTask error", e);
            }

            return logs;
        }

        @Override
        protected void onPostExecute(List<CallLogRecord> result) {
            progressBar.setVisibility(View.GONE);
            // On an empty result the adapter's rows are cleared before the empty view is shown.
            if (result == null || result.isEmpty()) {
                adapter.setItems(null);
                emptyView.setVisibility(View.VISIBLE);
                // The divider is removed while the list is empty and restored once there are rows.
                listView.setDivider(null);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.setItems(result);
                listView.setDivider(CallLogActivity.this.getResources().getDrawable(R.drawable.divider));
            }
        }
    }

    /**
     * Dialog opened by the last row click and the position of that row; CallLogTextCallback checks
     * both before updating the name.
     */
    ContactDetailDialog currentDialog;
    int selectedPosition;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The record may lack ids. The uid and the raw contact id are looked up from the phone
        // number through ContactManager, and the avatar URL and gender come from the app contact
        // info when either is missing.
        final CallLogRecord record = (CallLogRecord) adapter.getItem(position);

        int contactId = record.uid;
        long rawId = record.contactId;
        String avatar = record.headIconUrl ;
        String avatarName = record.gender ;
        if (contactId == 0) {
            contactId = ContactManager.getInstance().getUidByPhone(record.phone);
        }
        if (contactId != 0 && (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(avatarName))){
            ContactInfoStruct contactInfoStruct = ContactInfoUtils.getContactInfo(this, contactId);
            if (contactInfoStruct != null){
                avatar = contactInfoStruct.headIconUrl ;
                avatarName = contactInfoStruct.gender ;
            }
        }

        if (rawId == 0) {
            rawId = ContactManager.getInstance().getRawContactIdByPhone(record.phone);
        }
        // Set before the name lookup so that a CallLogTextCallback result for this click matches
        // the stored position.
        selectedPosition = position;
        boolean iscontact = ContactManager.getInstance().isContact(contactId);
        // onlyAdd is true when the number is already in the phonebook; the dialogs receive its
        // negation as canAdd.
        boolean onlyAdd = ContactManager.getInstance().isInPhoneBook(record.phone);

        String displayName = NameAndAvatarUtils.getInstance().getDisplayName(CallLogActivity.this,
                record, new CallLogTextCallback(this, position));

        final String userName = record.phone;
        String showMsg = record.cbFormatPhone ;
        // The shown number prefers cbFormatPhone and falls back to the raw phone, then spaces and
        // hyphens are removed: "12 34-56" becomes "123456". An empty value is passed through
        // unchanged.
        final String phone = !TextUtils.isEmpty(showMsg) ? showMsg : userName ;
        showMsg = TextUtils.isEmpty(phone) ? phone: phone.replace(" ", "").replace("-","") ;
        // No uid gives the plain call dialog. A uid that ContactManager counts as a contact gets
        // message, voice and video buttons, and any other uid gets SMS and free call buttons.
        if (contactId == 0) {
            currentDialog = showCallDialog(contactId, showMsg, displayName, avatar, avatarName, !onlyAdd, rawId);
        } else {
            if (iscontact) {
                currentDialog = showAvatarDialog(contactId, showMsg, displayName, avatar, avatarName, rawId);
            } else {
                currentDialog = showVoiceDialog(contactId, showMsg, displayName, avatar, avatarName, !onlyAdd, rawId, false);
            }
        }

        // Marking the record read after the dialog opens turns its name black on the redraw.
        record.isRead = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Dialog for a uid that is a contact. Its avatar is the URL when present, otherwise the
     * phonebook photo for rawId, otherwise a default chosen by avatarName.
     */
    public ContactDetailDialog showAvatarDialog(final int contactId, final String phone, String name, final String avatar, final String avatarName, final long rawId) {
        final BitmapDrawable contactBitmap =  ContactManager.getInstance().getAvatar(rawId);
        ContactDetailDialog dialog = new ContactDetailDialog(this);
        if (TextUtils.isEmpty(avatar)){
            if (contactBitmap != null) {
                dialog.setAvatarDrawable(contactBitmap);
            } else {
                dialog.setAvatarUrl(null, avatarName);
            }
        } else {
            dialog.setAvatarUrl(avatar, avatarName);
        }

        dialog.setName(name);
        dialog.addIconButton(R.drawable.btn_info_dlg_msg, R.string.message, new ContactDetailDialog.DialogAction() {

            @Override
            public void perform() {
                // The chat id is built by passing the uid through ChatUtils.toUnsignedLong, the
                // same way MessageAction does it.
                long chatId = ChatUtils.toUnsignedLong(contactId);
                Intent intent = new Intent(CallLogActivity.this, TimelineActivity.class);
                intent.putExtra("extra_chat_id", chatId);
                startActivity(intent);
            }
        });

        dialog.addIconButton(R.drawable.btn_info_dlg_voice, R.string.voice_call, new ContactDetailDialog.DialogAction() {
            @Override
            public void perform() {
                startChatOrCall(contactId, phone, rawId, avatar);
            }
            });

        dialog.addIconButton(R.drawable.btn_info_dlg_video, R.string.video_call, new VideoCallAction(this, phone, contactId));

        dialog.show();
        return dialog;
    }

    /**
     * Delegates to CallLogHelper2.create with the shared helper, false for more and no listener.
     */
    public ContactDetailDialog showCallDialog(final int contactId, final String phone, final String name, String avatarUrl, final String avatarName, boolean canAdd, final long rawId) {

        return CallLogHelper2.create(CallLogActivity.this,
                helper, contactId, phone, name, avatarUrl, avatarName, canAdd, rawId, false, null);

    }

    /**
     * Dialog for a uid that is not a contact, offering SMS and free call buttons; the avatar
     * follows the same order as in showAvatarDialog.
     */
    public ContactDetailDialog showVoiceDialog(final int contactId, final String phone, String name, final String avatar, final String avatarName, boolean canAdd, final long rawId, boolean more) {
        final BitmapDrawable contactBitmap = ContactManager.getInstance().getAvatar(rawId);
        ContactDetailDialog dialog = new ContactDetailDialog(this);
        if (TextUtils.isEmpty(avatar)){
            if (contactBitmap != null) {
                dialog.setAvatarDrawable(contactBitmap);
            } else {
                dialog.setAvatarUrl(null, avatarName);
            }
        } else {
            dialog.setAvatarUrl(avatar, avatarName);
        }
        dialog.setName(name);

        dialog.addIconButton(R.drawable.btn_info_dlg_sms, R.string.sms, new ContactDetailDialog.DialogAction() {

            @Override
            public void perform() {
                // The number is formatted by PhoneNumUtil.formatPhone before CallUtils.sendSms
                // receives it.
                String smsContent = PhoneNumUtil.formatPhone(CallLogActivity.this, phone);
                CallUtils.sendSms(CallLogActivity.this, smsContent, "");
            }
        });

        dialog.addIconButton(R.drawable.btn_info_dlg_voice, R.string.intl_free_call, new ContactDetailDialog.DialogAction() {

            @Override
            public void perform() {
                startChatOrCall(contactId, phone, rawId, avatar);
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Shared CallUtils.DialogHolder passed to every call dialog opened from this screen.
     */
    CallUtils.DialogHolder helper = new CallUtils.DialogHolder();

    // Calls right away when online and logged in; otherwise only when no call dialog was shown.
    private void startChatOrCall(int contactId, String phone, long rawId, String avatar) {
        // && binds tighter than ||, so showCallDialog runs only when the device is offline or
        // logged out, and if it returns a dialog nothing is dialed here. A uid is called in
        // preference to the phone number; with neither, nothing happens.
        if (NetworkUtil.isNetworkAvailable(this) && LinkdFacade.isLoggedIn()
                || CallUtils.showCallDialog(helper, this, phone) == null) {
            if (contactId != 0) {
                CallUtils.callUid(this, contactId);
            } else if (!TextUtils.isEmpty(phone)) {
                CallUtils.dialNumber(this, phone);
            }
        }
    }
}
