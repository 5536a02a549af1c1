/*
 * Backs a sliding search-result list whose cursor mixes section rows and content rows for
 * contacts, friends and chat history, with each row's kind read from column 12. bindView builds a
 * ChatRowData from the shared list cursor and chooses a binder by kind. A section row gets its
 * title only when the next row holds content. History rows show an avatar, an unread badge and a
 * last-message preview; the preview is built from drafts, mention and reply markers, and sender
 * names looked up through group and contact data. Avatar and user-info loads start only while the
 * list is idle, and their callbacks call notifyDataSetChanged to rebind the rows.
 */
package com.yy.iheima.contact.filter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.R;
import com.yy.iheima.chat.ExpandableTextView;
import com.yy.iheima.chat.message.ChatMessageManager;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;
import com.yy.iheima.contacts.phonebook.ContactInfoFactory;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.ServerHistoryDao;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityTex;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYUnionMessage;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.AvatarLoader;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.module.msg.MentionUtils;
import com.yy.sdk.protocol.groupchat.GroupMemberInfo;
import com.yy.sdk.util.MainHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Cursor adapter for the combined contact, friend and chat history search
 * results.
 */
public class FilterChatHistoryCursorAdapter extends SlideMenuLazyCursorAdapter implements
		AbsListView.OnScrollListener, ContactAvatarLoader.ContactAvatarListener,
		UserInfoPuller.UserInfoCallback {
	private static final String TAG = "FilterChatHistoryCursorAdapter";

	/**
	 * Pixel size asked of the group-avatar loader; bindGroupRow recomputes it from the placeholder
	 * bitmap on each load.
	 */
	private int avatarSize;

	private String keyword;

	/**
	 * First adapter position treated as on screen; bindGroupRow starts group-avatar loads only for
	 * positions from firstVisible to lastVisible. onVisibleRangeChanged updates both bounds, and
	 * until then the range is 0 to 10.
	 */
	private int firstVisible = 0;

	private int lastVisible = 10;

	/**
	 * UIDs that loadContact could not resolve locally; it adds them under a lock on this set, and
	 * delayedLoader is then scheduled.
	 */
	HashSet<Integer> pendingContactIds = new HashSet<Integer>();

	/**
	 * UID of the logged-in user; resolveSenderName shows no sender prefix on messages from this
	 * UID.
	 */
	private int myUid = 0;

	/**
	 * Set when an avatar or user-info callback arrives while the list is not idle, in place of
	 * refreshing at once.
	 */
	private boolean needsRefresh = false;
	/**
	 * UIDs already passed to UserInfoPuller, so that each UID is pulled at most once for the life
	 * of this adapter.
	 */
	private Set<Integer> requestedUids = new HashSet<Integer>();

	private int lastPosition = 0;

	/**
	 * Result of the last checkHeaderRow call: true only for rows of type 201.
	 */
	private boolean isHeaderRow = true;

	/**
	 * Posted by loadContact after a contact miss; it is removed and posted again on each miss, so
	 * it runs once, 500 ms after the last miss in a burst.
	 */
	private Runnable delayedLoader = new PendingContactLoader(this);

	/**
	 * Labels from R.array.message_type, indexed directly by message type in bindMessagePreview;
	 * types 1 to 6 are read, so the array needs at least seven entries.
	 */
	private String[] messageTypes;

	final Context context;

	@Deprecated
	public FilterChatHistoryCursorAdapter(Context context, Cursor c) {
		super(context, c);
		// Each constructor stores the context and loads the message-type labels, so every
		// construction path leaves the same state for binding.
		this.context = context;
		Resources resources = context.getResources();
		messageTypes = resources.getStringArray(R.array.message_type);
	}

	public FilterChatHistoryCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
		Resources resources = context.getResources();
		messageTypes = resources.getStringArray(R.array.message_type);
	}

	public FilterChatHistoryCursorAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
		Resources resources = context.getResources();
		messageTypes = resources.getStringArray(R.array.message_type);
	}

	/**
	 * Sets UID of current logged-in user. If it changes, the list is
	 * refreshed.
	 * 
	 * @param uid
	 */
	public void setMyUid(int uid) {
		// An unchanged UID causes no rebind; a new UID rebinds the rows because sender prefixes
		// depend on it.
		if (uid != myUid) {
			myUid = uid;
			notifyDataSetChanged();

		}
	}

	@Override
	public boolean isEmpty() {
		// A list of exactly three rows reports empty, whatever those rows are; any other count
		// uses the base adapter's answer.
		return getCount() == 3 ? true : super.isEmpty();
	}

	ItemClickListener listener;

	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	/** The rows slide, so the adapter hands their taps and long presses to the list's listeners. */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// New listeners are attached on every call, so a recycled row always reports its current
		// position and item id, not those from an earlier bind.
		final View row = super.getView(position, convertView, parent);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null && parent instanceof AdapterView) {
					onItemClickListener.onItemClick((AdapterView<?>) parent, row, position, getItemId(position));
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long press is consumed only when a listener is set, the parent is an
				// AdapterView, and the listener itself returns true.
				return onItemLongClickListener != null && parent instanceof AdapterView
						&& onItemLongClickListener.onItemLongClick((AdapterView<?>) parent, row, position, getItemId(position));
			}
		});
		return row;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		public void onItemClick2(View view, ChatRowData rowData);
	}

	@Override
	public int getItemViewType(int position) {
		// The row kind stored in cursor column 12 doubles as the view type, so rows are recycled
		// only among rows of the same kind. This moves the shared cursor.
		listCursor.moveToPosition(position);
		int type = listCursor.getInt(12);
		return type;
	}

	public int getRowFlag(int i) {
		// Returns the integer in cursor column 30 of the given row; the shared cursor is left at
		// that row.
		listCursor.moveToPosition(i);
		return listCursor.getInt(30);
	}

	@Override
	public Object getItem(int position) {
		Object o = super.getItem(position);
		return o;
	}

	@Override
	public View newView(Context context, Cursor cursor, View convertView,
			ViewGroup parent) {
		// A recycled view is returned unchanged; layout_right_delete is inflated only when none is
		// passed in.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					sg.bigo.R.layout.layout_right_delete, parent, false);
		}
		return v;
	}

	@Override
	public void onVisibleRangeChanged(int start, int end) {
		// Stores the on-screen range that bindGroupRow later checks before it starts a
		// group-avatar load.
		BigoLog.debug(TAG, "first item: " + start + ",last:" + end);
		firstVisible = start;
		lastVisible = end;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only content rows are enabled, so taps on section rows are ignored; the check moves the
		// shared cursor to the row.
		listCursor.moveToPosition(position);
		return FilterSqlHelper.isContentType(listCursor.getInt(12));
	}

	@Override
	public boolean isSectionHeader(Cursor cursor) {
		return false;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public boolean checkHeaderRow(Cursor cursor) {
		// Only type 201, the chat-history content row, counts as a header row here; every other
		// type returns false.
		int type = cursor.getInt(12);
		if (type == 201) {
			isHeaderRow = true;
		} else {
			isHeaderRow = false;
		}
		return isHeaderRow;
	}

	@Override
	public View bindView(Context context, Cursor cursor, View view) {
		// A recycled view is reused unless its group avatar is still loading; then a new content
		// layout is inflated, so the load in progress keeps its own view.
		boolean isChangedView = false;
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			synchronized (holder.groupAvatar) {
				isChangedView = AvatarLoader.isLoading(holder.groupAvatar);
			}
		}
		if (view == null || isChangedView) {
			view = View.inflate(mContext,
					sg.bigo.R.layout.item_chat_history_filter_content, null);
			holder = new ViewHolder();
			findViews(holder, view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Row data is read from the shared listCursor at its current position, not from the cursor
		// parameter.
		ChatRowData data = new ChatRowData(listCursor, mContext);

		int type = data.msgType;
		if (FilterSqlHelper.isContentType(type)) {
			// Content rows hide the section title first; type 201 then binds a chat-history row.
			// Types 401 and 301 reset the history-only views, then bind a contact or a
			// search-friend row.
			showContentRow(holder);
			if (data.msgType == 201) {
				bindHighlightRow(holder, data, view);
			} else {
				hideRowViews(holder);
				if (data.msgType == 401) {
					bindContact(holder, data);
				} else if (data.msgType == 301) {
					bindNameAndText(holder, data);
				}
			}
		} else if (FilterSqlHelper.isSectionType(type)) {
			// A section row shows its title only when the next row is content, so a section with
			// no results takes no space; the last row of the list is always hidden.
			if (listCursor.isLast()) {
				hideTitleAndContent(holder);
			} else {
				// Moves the shared cursor forward to peek at the next row's kind; the title still
				// uses the type held in data, read before the move.
				listCursor.moveToNext();
				if (FilterSqlHelper.isContentType(listCursor.getInt(12))) {
					bindTitle(holder, data);
				} else {
					hideTitleAndContent(holder);
				}
			}
		}

		return view;
	}

	private void findViews(ViewHolder holder, View view) {
		// Looks up every child view once and stores the holder as the view's tag, where bindView
		// reads it back on reuse.
		holder.itemLayout = (RelativeLayout) view.findViewById(sg.bigo.R.id.item_layout);
		holder.rightLayout = (RelativeLayout) view.findViewById(sg.bigo.R.id.right_layout);
		holder.leftLayout = (RelativeLayout) view.findViewById(sg.bigo.R.id.left_layout);
		holder.midLayout = (LinearLayout) view.findViewById(sg.bigo.R.id.mid_layout);
		holder.avatar = (YYAvatar) view.findViewById(sg.bigo.R.id.hi_chat_history_headicon);
		holder.groupAvatar = (ImageView) view.findViewById(sg.bigo.R.id.groud_avatar);
		holder.unreadCount = (TextView) view.findViewById(sg.bigo.R.id.tv_num_of_unread);
		holder.unreadBg = (LinearLayout) view.findViewById(sg.bigo.R.id.ll_unread_bg);
		holder.name = (TextView) view.findViewById(sg.bigo.R.id.tv_name);
		holder.eventTime = (TextView) view.findViewById(sg.bigo.R.id.tv_event_time);
		holder.contentLayout = (LinearLayout) view.findViewById(sg.bigo.R.id.content_ly);
		holder.content = (ExpandableTextView) view.findViewById(sg.bigo.R.id.tv_content);
		holder.newMsgNotify = (ImageView) view.findViewById(sg.bigo.R.id.iv_new_msg_notify);
		holder.noMessageNotice = (ImageView) view.findViewById(sg.bigo.R.id.img_no_message_notice);
		holder.callState = (ImageView) view.findViewById(sg.bigo.R.id.img_call_states);
		holder.section = (TextView) view.findViewById(sg.bigo.R.id.tv_contact_section);
		holder.icon = (ImageView) view.findViewById(sg.bigo.R.id.iv_icon);
		view.setTag(holder);
	}

	/**
	 * Resets the row views used by contact rows before they are bound.
	 * 
	 * @param holder
	 */
	private void hideRowViews(ViewHolder holder) {
		// Hides the history-only views, the unread badge and the group avatar, and shows the
		// person avatar, so a recycled history row does not leak into a contact row.
		holder.newMsgNotify.setVisibility(View.GONE);
		holder.eventTime.setVisibility(View.GONE);
		holder.noMessageNotice.setVisibility(View.GONE);
		holder.contentLayout.setVisibility(View.GONE);
		holder.groupAvatar.setVisibility(View.GONE);
		holder.avatar.setVisibility(View.VISIBLE);
		holder.unreadBg.setVisibility(View.GONE);
		holder.unreadCount.setVisibility(View.GONE);
	}

	/**
	 * Shows ONLY the title, not the list item data as well.
	 * 
	 * @param holder
	 */
	private void showTitle(ViewHolder holder) {
		holder.section.setVisibility(View.VISIBLE);
		holder.itemLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the ONLY the data items, not the titles.
	 * 
	 * @param holder
	 */
	private void showContentRow(ViewHolder holder) {
		holder.section.setVisibility(View.GONE);
		holder.itemLayout.setVisibility(View.VISIBLE);
	}

	private void hideTitleAndContent(ViewHolder holder) {
		holder.section.setVisibility(View.GONE);
		holder.itemLayout.setVisibility(View.GONE);
	}

	private void bindTitle(ViewHolder holder, ChatRowData data) {
		showTitle(holder);
		// Section types 400, 300 and 200 map to the contact, search-friend and chat-history
		// titles; any other section type keeps the text left by an earlier bind.
		if (data.msgType == 400) {
			holder.section.setText(sg.bigo.R.string.contact);
		} else if (data.msgType == 300) {
			holder.section.setText(sg.bigo.R.string.search_friend);
		} else if (data.msgType == 200) {
			holder.section.setText(sg.bigo.R.string.search_chat_history);
		}
	}

	private void bindHighlightRow(ViewHolder holder, ChatRowData data,
			View rootView) {
		// Chat-history rows show the time and preview area and hide the contact icon.
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.eventTime.setVisibility(View.VISIBLE);
		holder.icon.setVisibility(View.GONE);
		// Column 25 equal to 1 selects the highlight background; any other value selects the
		// normal item background.
		if (data.highlighted) {
			rootView.setBackgroundResource(sg.bigo.R.drawable.listview_item_highlight);
		} else {
			rootView.setBackgroundResource(sg.bigo.R.drawable.listview_item_btn);
		}

		// notifying is true when column 26 is zero, so the new-message icon shows only for rows
		// whose column 26 is non-zero.
		if (!data.notifying) {
			holder.newMsgNotify.setVisibility(View.VISIBLE);
		} else {
			holder.newMsgNotify.setVisibility(View.GONE);
		}

		YYHistoryItem item = data.historyItem;
		holder.eventTime.setText(TimeFormatUtil.formatChatDate(item.time));

		// A group chat id selects the group binder, which also needs the cursor position to decide
		// whether to start an avatar load; other ids use the single-contact binder.
		if (ChatUtils.isGroupChatId(item.chatId)) {

			bindGroupRow(holder, data, listCursor.getPosition());
		} else {
			bindSingleContact(holder, data);
		}
	}

	private void bindContact(ViewHolder holder, ChatRowData data) {
		// Rows with a local contact for rowId get the contact icon and fallback avatar logic; all
		// other rows get only the avatar and nickname.
		boolean isContact = ContactManager.getInstance().isContact(data.rowId);
		if (!isContact) {
			bindNonContact(holder, data);
		} else {
			bindPersonAvatar(holder, data);
		}
	}

	private void bindNonContact(ViewHolder holder, ChatRowData data) {
		loadAvatar(holder, data, null);
		holder.icon.setVisibility(View.GONE);
		holder.name.setText(data.nickname);
	}

	private boolean loadAvatar(ViewHolder holder, ChatRowData data,
			String fallbackKey) {
		// Uses the cached avatar for rowId when there is one. On a miss, a load starts only while
		// the list is idle, and this adapter is its listener. The result is true only when a
		// drawable was set; otherwise the avatar is reset with the given fallback key.
		BitmapDrawable dr = ContactManager.getInstance().getAvatar(data.rowId);
		if (dr == null && isIdle()) {
			dr = ContactManager.getInstance().loadAvatar(data.rowId, this);
		}

		boolean hasChanged = false;
		if (dr != null) {
			holder.avatar.setImageDrawable(dr);
			hasChanged = true;
		} else {
			holder.avatar.setAvatar(null, fallbackKey);
		}
		return hasChanged;
	}

	private void bindPersonAvatar(ViewHolder holder, ChatRowData data) {

		SimpleContactStruct contact = data.contact;

		// contactKind is the uid of the contact parsed in ChatRowData, or 0 when none was parsed;
		// 0 means no user info is pulled.
		int uid = data.contactKind;
		holder.icon.setVisibility(View.VISIBLE);
		holder.name.setText(data.nickname);

		boolean hasChanged = loadAvatar(holder, data,
				(contact == null ? null : contact.gender));
		// With no avatar, a known gender leads to the cached head-icon bitmap, else to a URL load
		// while idle, else to the gender placeholder. With no gender, the uid is pulled once, and
		// onUserInfos triggers the rebind.
		if (!hasChanged) {
			if (contact != null && contact.gender != null) {
				Bitmap bitmap = null;
				if (contact.headIconUrl != null) {
					bitmap = ImageCacheManager.getInstance().getAvatarCache()
							.getBitmap(contact.headIconUrl);
				}
				if (bitmap != null) {
					holder.avatar.setImageBitmap(bitmap);
				} else if (isIdle()) {
					holder.avatar.setAvatar(contact.headIconUrl, contact.gender);
				} else {
					holder.avatar.setAvatar(null, contact.gender);
				}
			} else {
				loadAvatar(holder, data, null);
				if (uid != 0 && !requestedUids.contains(uid)) {

					requestedUids.add(uid);
					try {
						UserInfoPuller.getInstance(mContext).pullUserInfoByUids(
								new int[] { uid }, this);
					} catch (YYServiceUnboundException e) {
						// If the service is unbound, the failure is only printed. The uid is
						// already in requestedUids, so it is not tried again.
						e.printStackTrace();
					}
				}
			}

		}
	}

	private void bindNameAndText(ViewHolder holder, ChatRowData data) {
		holder.icon.setVisibility(View.GONE);

		// A non-empty group name that differs from the nickname becomes the title, with the
		// nickname as suffix. For example, group "Team" and nickname "Ann" give "Team (Ann)".
		if (!TextUtils.isEmpty(data.groupName)
				&& !TextUtils.equals(data.nickname, data.groupName)) {
			data.displayTitle = data.groupName;
			data.nameOrAlias = data.alias;
			data.nameSuffix = data.nickname;
		} else {
			data.displayTitle = data.nickname;
			data.nameOrAlias = data.remark;
		}

		if (data.nameOrAlias == null) {
			// With no alias or remark, the value falls back to the contact uid as text, which is
			// "0" when no contact was parsed.
			data.nameOrAlias = String.valueOf(data.contactKind);
		}

		if (data != null) {
			if (!TextUtils.isEmpty(data.nameSuffix)) {
				String name = data.displayTitle + " (" + data.nameSuffix + ")";
				SpannableString span = new SpannableString(name);
				// Colours only the suffix part: for "Team (Ann)" the span covers characters 4 to
				// 10, from the end of the title to the end of the string.
				span.setSpan(new ForegroundColorSpan(0xFF939293),
						data.displayTitle.length(), name.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.name.setText(span, TextView.BufferType.SPANNABLE);
			} else {
				if (!TextUtils.isEmpty(data.displayTitle))
					holder.name.setText(data.displayTitle);
				else
					StringUtils.setEmptyName(holder.name);
			}
			holder.avatar.setAvatar(data.avatarUrl, data.avatarKey);
		}

	}

	private void bindSingleContact(ViewHolder holder, ChatRowData data) {
		// For single chats, the low int of the chat id is the peer's uid; it is looked up first in
		// the contact manager, then among friends.
		int lowId = ChatUtils.getLowInt(data.historyItem.chatId);
		SimpleContactStruct cStruct = findContact(lowId);
		holder.avatar.setVisibility(View.VISIBLE);
		holder.groupAvatar.setVisibility(View.GONE);

		if (data.unreadNum > 0) {
			// Counts above 99 are capped for display: 42 shows "42", and 150 shows "99+".
			String numStr = data.unreadNum > 99 ? "99+"
					: String.valueOf(data.unreadNum);
			// The numeric badge shows only when notifying is true; otherwise the no-message icon
			// shows in its place, and the count is not displayed.
			if (data.notifying) {
				holder.noMessageNotice.setVisibility(View.GONE);
				holder.unreadBg.setVisibility(View.VISIBLE);
				holder.unreadCount.setVisibility(View.VISIBLE);
				holder.unreadCount.setText(numStr);
			} else {
				holder.unreadBg.setVisibility(View.GONE);
				holder.unreadCount.setVisibility(View.GONE);
				holder.noMessageNotice.setVisibility(View.VISIBLE);
			}
		} else {
			holder.unreadBg.setVisibility(View.GONE);
			holder.unreadCount.setVisibility(View.GONE);
			holder.noMessageNotice.setVisibility(View.GONE);
		}

		if (cStruct != null) {
			data.displayText = cStruct.name;
			if (!StringUtils.isBlank(cStruct.name))
				holder.name.setText(cStruct.name);
			else
				StringUtils.setEmptyName(holder.name);
			holder.avatar.setAvatar(cStruct.headIconUrl, cStruct.gender);
		} else {
			// When neither lookup finds the peer, the stored contact info is tried; if that fails
			// too, the name and avatar are cleared so recycled rows keep no old values.
			ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(mContext,
					lowId);
			if (contactInfo != null) {
				data.displayText = contactInfo.name;
				holder.name.setText(contactInfo.name);
				holder.avatar.setAvatar(contactInfo.headIconUrl);
			} else {
				data.displayText = "";
				holder.name.setText("");
				holder.avatar.setAvatar((String) null);
			}

		}

		bindLastMessage(holder, data.historyItem, null, null);

		// Chat id 20000 is bound after the message preview, so its avatar drawable and name
		// replace what the contact lookup set; its avatar tap goes to ChatHistoryClickListener.
		if (data.historyItem.chatId == 20000L) {
			holder.avatar.setOnClickListener(new ChatHistoryClickListener(this, data));
			holder.avatar.setImageResource(sg.bigo.R.drawable.friend_request);
			holder.name.setText(mContext.getString(sg.bigo.R.string.friend_request_txt));
		} else {
			holder.avatar.setOnClickListener(new ChatHistoryItemClickListener(this,
					data));
		}

	}

	private void bindGroupRow(ViewHolder holder, ChatRowData data, int pos) {
		holder.groupAvatar.setVisibility(View.VISIBLE);
		holder.avatar.setVisibility(View.GONE);

		// The group sid is the key into the avatar cache, as a decimal string.
		int lowId = ChatUtils.getGroupSid(data.historyItem.chatId);
		Bitmap bitmap = ImageCacheManager.getInstance().getAvatarCache()
				.getBitmap(String.valueOf(lowId));

		if (bitmap != null) {
			holder.groupAvatar.setImageBitmap(bitmap);
		} else {
			holder.groupAvatar.setImageResource(sg.bigo.R.drawable.group_avatar_background);
			// On a cache miss, the placeholder is shown. A load starts only for positions in the
			// visible range, so rows bound off screen do not start loads.
			if (pos >= firstVisible && pos <= lastVisible) {
				Bitmap defBitmap = ((BitmapDrawable) holder.groupAvatar.getDrawable())
						.getBitmap();
				// Sizes each avatar tile from the placeholder bitmap's width minus six density
				// units, halved. For example, a width of 120 px at density 2.0 gives (120 - 12) /
				// 2 = 54.
				avatarSize = (int) ((defBitmap.getWidth() - ApkInstaller.getDensity(mContext)
						* 2.0f * 3.0f) / 2.0f);
				AvatarLoader.loadGroupAvatar(holder.groupAvatar, mContext, lowId, avatarSize, avatarSize, null);
			}
		}

		if (data.unreadNum > 0) {
			String numStr = data.unreadNum > 99 ? "99+"
					: String.valueOf(data.unreadNum);
			if (data.notifying) {
				holder.noMessageNotice.setVisibility(View.GONE);
				holder.unreadBg.setVisibility(View.VISIBLE);
				holder.unreadCount.setVisibility(View.VISIBLE);
				holder.unreadCount.setText(numStr);
			} else {
				holder.unreadBg.setVisibility(View.GONE);
				holder.unreadCount.setVisibility(View.GONE);
				holder.noMessageNotice.setVisibility(View.VISIBLE);
			}
		} else {
			holder.unreadBg.setVisibility(View.GONE);
			holder.unreadCount.setVisibility(View.GONE);
			holder.noMessageNotice.setVisibility(View.GONE);
		}

		bindGroupName(holder, data);

		// In groups, the preview is prefixed with the sender's name, and subChatId (cursor column
		// 28) carries the mention and reply markers.
		String userNick = resolveSenderName(data.historyItem);

		bindLastMessage(holder, data.historyItem, userNick, data.subChatId);

	}

	private String resolveSenderName(YYHistoryItem item) {
		// Returns an empty string when no name applies: the item is not a YYMessage, its message
		// type is 4, its uid is 0, or the sender is the current user.
		String userNick = "";
		int groupId = ChatUtils.getGroupSid(item.chatId);
		int senderUid = 0;

		if (item instanceof YYMessage) {
			int msgType = YYMessage.getMessageType(((YYMessage) item).content);

			if (msgType != 4) {
				senderUid = ((YYMessage) item).uid;
			}
		}

		if (senderUid != 0 && senderUid != myUid) {
			GroupInfo groupInfo = GroupDbUtils.getGroupBySid(mContext, groupId);
			// A non-empty remark from the group's member map wins over the contact's name.
			if (groupInfo != null && !groupInfo.userInfoMap.isEmpty()) {
				GroupMemberInfo groupMemberInfo = groupInfo.userInfoMap
						.get(senderUid);
				if (groupMemberInfo != null && groupMemberInfo.remark != null
						&& !groupMemberInfo.remark.isEmpty()) {
					userNick = groupMemberInfo.remark;
				}
			}

			if (TextUtils.isEmpty(userNick)) {
				// loadContact may return null and queue the uid for a delayed load; the name then
				// stays empty until a later rebind.
				SimpleContactStruct contact = loadContact(senderUid);

				if (contact != null) {
					userNick = contact.name;
				}
			}
		}
		return userNick;
	}

	private void bindDraft(String draft, ViewHolder holder) {
		// Parses emoji over the draft label and the draft text together, then colours only the
		// label.
		SpannableString spannableStr = EmojiManager.getInstance(mContext).parseText(
				mContext.getString(sg.bigo.R.string.draft) + draft, (TextView) null);

		// The span covers only the label's length; SPAN_EXCLUSIVE_INCLUSIVE lets text inserted
		// right after the label take the same colour.
		spannableStr.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(sg.bigo.R.color.draft_prefix)), 0, mContext
				.getString(sg.bigo.R.string.draft).length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		holder.content.setText(spannableStr);
	}

	/**
	 * Binds the most recent message.
	 * 
	 * @param holder
	 * @param item
	 *            The chat history item of the row.
	 * @param userNick
	 *            The sender name shown before the message, or null/empty for
	 *            none.
	 * @param urmt
	 *            The mention/reply marker of a group row, may be null.
	 */
	private void bindLastMessage(ViewHolder holder, YYHistoryItem item,
			String userNick, String urmt) {
		// A mention or reply marker takes priority over any draft: the preview shows the marker
		// tips and returns at once.
		if (!TextUtils.isEmpty(urmt)) {
			BigoLog.info("bigo-expandmsg", "urmt=" + urmt);
			boolean isatme = MentionUtils.hasMention(urmt);
			boolean isreme = MentionUtils.hasReply(urmt);
			BigoLog.info("bigo-expandmsg", "isatme=" + isatme + ", isreme="
					+ isreme);
			if (isatme || isreme) {
				bindMessagePreview(mContext, holder, (YYMessage) item, userNick,
						isatme, isreme);
				return;
			}
		}

		// saved draft of this chat
		String draft = ChatMessageManager.getDraft(mContext,
				item.chatId);

		// A saved draft wins over the last message. When the draft is empty and the item is not a
		// YYMessage, the content view is not updated.
		if (!draft.isEmpty()) {
			bindDraft(draft, holder);
		} else if (item instanceof YYMessage) {
			YYMessage msgMatch = null;
			// For a union item, the message found in its range is shown instead, and the sender
			// name and event time are recomputed from that message.
			if (item instanceof YYUnionMessage) {
				msgMatch = ServerHistoryDao.findMessageInRange(mContext,
						(YYUnionMessage) item);
				if (msgMatch != null) {
					userNick = resolveSenderName(msgMatch);
					holder.eventTime.setText(TimeFormatUtil
							.formatChatDate(msgMatch.time));
				}
			}

			if (msgMatch == null) {
				msgMatch = (YYMessage) item;
			}
			bindMessagePreview(mContext, holder, msgMatch, userNick, false, false);
		}
	}

	private void bindGroupName(ViewHolder holder, ChatRowData data) {
		// A null or empty group name becomes the default group-chat name; a name with the group
		// prefix is resolved through GroupDbUtils.
		if (data.displayText == null || data.displayText.isEmpty()) {
			data.displayText = mContext.getString(sg.bigo.R.string.group_chat_default_name);
		} else if (GroupDbUtils.hasGroupPrefix(data.displayText)) {
			data.displayText = GroupDbUtils.getNameOrUnnamed(mContext,
					data.displayText);
		}

		holder.name.setText(data.displayText);
	}

	// 此方法用于统一处理@和回复
	private void bindMessagePreview(Context context, ViewHolder holder,
			YYMessage msg, String userNick, boolean isatme, boolean isreme) {
		// Builds the prefix with the reply tip first and the mention tip second, then colours them
		// by length. For example, tip lengths of 5 and 4 give spans 0–5 and 5–9 when both apply,
		// but 0–4 when only the mention applies. Type 0 shows the text, types 1 to 6 show a label,
		// type 8 shows expanded text, and other types leave the content unchanged.
		int type = YYMessage.getMessageType(msg.content);
		holder.callState.setVisibility(View.GONE);
		SpannableString spannableString = null;
		StringBuilder stringBuilder = new StringBuilder();
		int uncount = mContext.getString(sg.bigo.R.string.select_resomemsg_tips).length();
		int atcount = mContext.getString(sg.bigo.R.string.select_atsomeone_tips).length();
		if (isreme) {
			stringBuilder.append(mContext.getString(sg.bigo.R.string.select_resomemsg_tips));
		}
		if (isatme) {
			stringBuilder.append(mContext.getString(sg.bigo.R.string.select_atsomeone_tips));
		}

		switch (type) {
		case 0:
			String finalstr0 = "";
			if (TextUtils.isEmpty(userNick)) {
				finalstr0 = msg.content;
			} else {
				finalstr0 = userNick + ": " + msg.content;
			}

			// Without a marker, the text is set as is, with no emoji parsing.
			if (stringBuilder.toString().length() > 0) {
				spannableString = EmojiManager.getInstance(mContext).parseText(
						stringBuilder.toString() + finalstr0, (TextView) null);
				if (isreme) {
					spannableString.setSpan(
							new ForegroundColorSpan(mContext.getResources().getColor(
									sg.bigo.R.color.draft_prefix)), 0, uncount,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				if (isatme) {
					if (isreme) {
						spannableString.setSpan(
								new ForegroundColorSpan(mContext.getResources()
										.getColor(sg.bigo.R.color.draft_prefix)),
								uncount, uncount + atcount,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						spannableString
								.setSpan(
										new ForegroundColorSpan(mContext.getResources()
												.getColor(sg.bigo.R.color.draft_prefix)),
										0, atcount,
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
				holder.content.setText(spannableString);
			} else {
				holder.content.setText(finalstr0);
			}

			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			String finalstr1 = "";
			if (TextUtils.isEmpty(userNick)) {
				// Media-like types show their label from messageTypes, indexed by type, instead of
				// the raw content.
				finalstr1 = messageTypes[type];
			} else {
				finalstr1 = userNick + ": " + messageTypes[type];
			}
			if (stringBuilder.toString().length() > 0) {
				spannableString = EmojiManager.getInstance(mContext).parseText(
						stringBuilder.toString() + finalstr1, (TextView) null);
				if (isreme) {
					spannableString.setSpan(
							new ForegroundColorSpan(mContext.getResources().getColor(
									sg.bigo.R.color.draft_prefix)), 0, uncount,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				if (isatme) {
					if (isreme) {
						spannableString.setSpan(
								new ForegroundColorSpan(mContext.getResources()
										.getColor(sg.bigo.R.color.draft_prefix)),
								uncount, uncount + atcount,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						spannableString
								.setSpan(
										new ForegroundColorSpan(mContext.getResources()
												.getColor(sg.bigo.R.color.draft_prefix)),
										0, atcount,
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
				holder.content.setText(spannableString);
			} else {
				holder.content.setText(finalstr1);
			}

			break;
		case 8:
			// Subtype 3 always has its mention tokens replaced by names. Subtype 4 gets the
			// replacement only when its text entity's atSomeone is non-zero. Every other subtype
			// shows the raw text.
			String finalstrEX = ((YYExpandMessage) msg).getMsg();
			if (((YYExpandMessage) msg).getType() == 3) {
				if (!TextUtils.isEmpty(userNick)) {
					finalstrEX = userNick
							+ ": "
							+ MentionUtils.replaceMentionsWithNames(mContext,
									msg.chatId, finalstrEX, false, true);
				} else {
					finalstrEX = MentionUtils.replaceMentionsWithNames(mContext,
							msg.chatId, finalstrEX, false, true);
				}

				if (stringBuilder.toString().length() > 0) {
					spannableString = EmojiManager.getInstance(mContext).parseText(
							stringBuilder.toString() + finalstrEX, (TextView) null);
					if (isreme) {
						spannableString.setSpan(new ForegroundColorSpan(
								mContext.getResources().getColor(sg.bigo.R.color.draft_prefix)),
								0, uncount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					if (isatme) {
						if (isreme) {
							spannableString.setSpan(
									new ForegroundColorSpan(mContext.getResources()
											.getColor(sg.bigo.R.color.draft_prefix)),
									uncount, uncount + atcount,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						} else {
							spannableString
									.setSpan(
											new ForegroundColorSpan(mContext
													.getResources()
													.getColor(
															sg.bigo.R.color.draft_prefix)),
											0, atcount,
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
					holder.content.setText(spannableString);
				} else {
					holder.content.setText(finalstrEX);
				}
			} else if (((YYExpandMessage) msg).getType() == 4) {
				if (((YYExpandMessageEntityTex) ((YYExpandMessage) msg)
						.getEntity()).getAtSomeone() != 0) {
					if (!TextUtils.isEmpty(userNick)) {
						finalstrEX = userNick
								+ ": "
								+ MentionUtils.replaceMentionsWithNames(mContext,
										msg.chatId, finalstrEX, false, true);
					} else {
						finalstrEX = MentionUtils.replaceMentionsWithNames(mContext,
								msg.chatId, finalstrEX, false, true);
					}

					if (stringBuilder.toString().length() > 0) {
						spannableString = EmojiManager.getInstance(mContext).parseText(
								stringBuilder.toString() + finalstrEX, (TextView) null);
						if (isreme) {
							spannableString.setSpan(
									new ForegroundColorSpan(mContext.getResources()
											.getColor(sg.bigo.R.color.draft_prefix)),
									0, uncount,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						if (isatme) {
							if (isreme) {
								spannableString
										.setSpan(
												new ForegroundColorSpan(mContext
														.getResources()
														.getColor(
																sg.bigo.R.color.draft_prefix)),
												uncount, uncount + atcount,
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							} else {
								spannableString
										.setSpan(
												new ForegroundColorSpan(mContext
														.getResources()
														.getColor(
																sg.bigo.R.color.draft_prefix)),
												0, atcount,
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
						holder.content.setText(spannableString);
					} else {
						holder.content.setText(finalstrEX);
					}
				} else {
					String finalstr2 = "";
					if (TextUtils.isEmpty(userNick)) {
						finalstr2 = finalstrEX;
					} else {
						finalstr2 = userNick + ": " + finalstrEX;
					}
					if (stringBuilder.toString().length() > 0) {
						spannableString = EmojiManager.getInstance(mContext)
								.parseText(stringBuilder.toString() + finalstr2,
										(TextView) null);
						if (isreme) {
							spannableString.setSpan(
									new ForegroundColorSpan(mContext.getResources()
											.getColor(sg.bigo.R.color.draft_prefix)),
									0, uncount,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						if (isatme) {
							if (isreme) {
								spannableString
										.setSpan(
												new ForegroundColorSpan(mContext
														.getResources()
														.getColor(
																sg.bigo.R.color.draft_prefix)),
												uncount, uncount + atcount,
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							} else {
								spannableString
										.setSpan(
												new ForegroundColorSpan(mContext
														.getResources()
														.getColor(
																sg.bigo.R.color.draft_prefix)),
												0, atcount,
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
						holder.content.setText(spannableString);
					} else {
						holder.content.setText(finalstr2);
					}
				}
			} else {
				String finalstr2 = "";
				if (TextUtils.isEmpty(userNick)) {
					finalstr2 = finalstrEX;
				} else {
					finalstr2 = userNick + ": " + finalstrEX;
				}
				if (stringBuilder.toString().length() > 0) {
					spannableString = EmojiManager.getInstance(mContext).parseText(
							stringBuilder.toString() + finalstr2, (TextView) null);
					if (isreme) {
						spannableString.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(
										sg.bigo.R.color.draft_prefix)), 0, uncount,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					if (isatme) {
						if (isreme) {
							spannableString.setSpan(
									new ForegroundColorSpan(mContext.getResources()
											.getColor(sg.bigo.R.color.draft_prefix)),
									uncount, uncount + atcount,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						} else {
							spannableString
									.setSpan(
											new ForegroundColorSpan(mContext
													.getResources()
													.getColor(
															sg.bigo.R.color.draft_prefix)),
											0, atcount,
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
					holder.content.setText(spannableString);
				} else {
					holder.content.setText(finalstr2);
				}
			}
			break;
		default:
			break;
		}
	}

	private SimpleContactStruct loadContact(int uid) {
		// Looks in the contact manager, then in stored contact info, which is copied into a new
		// SimpleContactStruct. When both miss, the uid is queued and the result is null.
		SimpleContactStruct contact = ContactManager.getInstance().getSimpleContact(uid);
		if (contact == null) {
			ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(mContext,
					uid);
			if (contactInfo != null) {
				contact = new SimpleContactStruct();
				contact.copyFrom(contactInfo, null);
			} else {
				synchronized (pendingContactIds) {
					pendingContactIds.add(uid);
				}
				// Removing and then posting debounces the loader, so many misses during one bind
				// pass cause a single run 500 ms after the last one.
				MainHandler.getHandler().removeCallbacks(delayedLoader);
				MainHandler.getHandler().postDelayed(delayedLoader, 500L);
			}
		}
		return contact;
	}

	private SimpleContactStruct findContact(int uid) {
		// The friend lookup is used only when the contact manager has no entry for this uid; the
		// result may be null.
		SimpleContactStruct mContact = ContactManager.getInstance().getSimpleContact(uid);
		if (mContact == null) {
			mContact = ContactInfoUtils.getFriendSimpleContact(mContext, uid);
		}
		return mContact;
	}

	@Override
	public void onAvatarLoaded(long avatarIndex, BitmapDrawable bitmap) {
		// While the list is idle, rows are rebound at once to show the new avatar; during a scroll
		// the need is only recorded.
		if (isIdle()) {
			needsRefresh = false;
			notifyDataSetChanged();
		} else {
			needsRefresh = true;
		}

	}

	@Override
	public void onUserInfos(HashMap<Integer, ContactInfoStruct> result) {
		// Rebinds once pulled user info arrives so that pending gender and avatar data can be
		// used, or records the need while the list scrolls.
		if (isIdle()) {
			needsRefresh = false;
			notifyDataSetChanged();
		} else {
			needsRefresh = true;
		}
	}

	@Override
	public void onError() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Rebinds once scrolling stops, because avatar and URL loads start only while idle, and
		// rows bound mid-scroll show placeholders.
		if (isIdle()) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Holds one cursor row's values plus display fields that the binders fill in later, such as
	 * displayTitle, nameOrAlias and displayText.
	 */
	public static final class ChatRowData {

		public long rowId = -1;
		public String nickname;
		public String remark;
		public String phone;
		public String summary;
		public int flags;
		public String groupName;
		public String lastText;
		public String extra;
		public String subject;
		public String alias;
		public boolean highlighted;
		public boolean notifying = true;
		public int msgType;
		public int unreadNum;
		public String avatarUrl;
		public String avatarKey;
		public String nameOrAlias;
		public String displayTitle;
		public String displayText;
		public String nameSuffix;
		public YYHistoryItem historyItem;
		public String subChatId;
		public int sortOrder;
		public SimpleContactStruct contact;
		public int contactKind = 0;

		/**
		 * Reads the cursor at its current position and does not move it; column numbers must match
		 * the search query's column layout.
		 */
		public ChatRowData(Cursor c, Context context) {
			rowId = c.getLong(1);
			String rowAvatar = c.getString(2);
			nickname = c.getString(3);
			phone = c.getString(4);
			remark = c.getString(5);
			flags = c.getInt(6);
			groupName = c.getString(7);
			alias = c.getString(8);
			String colouredData = c.getString(9);
			String svSum = c.getString(10);
			summary = c.getString(11);
			msgType = c.getInt(12);
			lastText = c.getString(13);
			extra = c.getString(14);
			subject = c.getString(15);

			String content = c.getString(20);
			// Builds the row's message from the content text in column 20, then overwrites its
			// ids, status, paths and time from columns 0 and 16 to 23.
			YYMessage message = YYMessage.createFromText(content);

			message.id = c.getLong(0);
			message.chatId = c.getLong(16);
			message.uid = c.getInt(2);
			message.seq = c.getInt(17);
			message.direction = c.getInt(18);
			message.status = c.getInt(19);
			message.content = content;
			message.path = c.getString(21);
			message.thumbPath = c.getString(22);
			message.time = c.getLong(23);
			historyItem = message;

			displayText = c.getString(24);
			highlighted = c.getInt(25) == 1;
			// notifying is true only when column 26 is zero.
			notifying = c.getInt(26) != 0 ? false : true;

			// The unread count comes from column 27 only for single chats whose message uid is not
			// 20000; other rows sum the counts through MessageDbUtils.
			if (message.uid != 20000
					&& !ChatUtils.isGroupChatId(message.chatId)) {
				unreadNum = c.getInt(27);
			} else {
				unreadNum = MessageDbUtils.sumTotalMsgsByChatId(context,
						message.chatId);
			}

			if (!ChatUtils.isGroupChatId(historyItem.chatId)) {
				phone = c.getString(4);
			} else {
				subChatId = c.getString(28);
			}
			sortOrder = c.getInt(29);

			// Parses the contact from columns 2, 9, 10 and 15, which are split on "#". When
			// parsing yields null, contactKind stays 0 and the avatar fields stay null.
			contact = ContactInfoFactory.create(rowAvatar, colouredData, svSum,
					subject, SEPARATOR);

			if (contact != null) {
				contactKind = contact.uid;
				avatarUrl = contact.headIconUrl;
				avatarKey = contact.gender;
			}
		}

		private static final String SEPARATOR = "#";

		public boolean isSearchFriendRow() {
			return msgType == 301;
		}

		public boolean hasContactId() {
			// True only for rows that are not search-friend rows and whose parsed contact has a
			// non-zero uid.
			return msgType != 301
					&& contactKind != 0;
		}
	}

	/**
	 * Caches a row's child views, stored as the view's tag by findViews, so bindView avoids
	 * repeated lookups on recycled rows.
	 */
	private static class ViewHolder {
		YYAvatar avatar;
		ImageView groupAvatar;// group icon
		TextView unreadCount;// new message num
		LinearLayout unreadBg;
		TextView name;
		LinearLayout contentLayout;
		TextView eventTime;
		ExpandableTextView content;
		ImageView newMsgNotify;
		ImageView noMessageNotice;
		ImageView callState;// 通话状态
		RelativeLayout itemLayout;
		RelativeLayout leftLayout;
		RelativeLayout rightLayout;
		LinearLayout midLayout;
		TextView section;// 最上面的section标示符
		ImageView icon;
	}
}
