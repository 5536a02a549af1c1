/*
 * Shows the list of chat conversations from the history provider and routes taps, long presses and
 * slide gestures on its rows. LoadCursorTask queries the provider off the main thread and hands
 * the cursor to ChatHistoryCursorAdapter, registering HistoryObserver on it so later data changes
 * redraw the rows. refreshChatList either reloads at once or, while the fragment is not visible,
 * sets needsReload so that onResume or onHiddenChanged reloads later. Chat id 20000 is handled as
 * the friend-request conversation: it opens FriendRequestActivity and gets extra cleanup on
 * delete, while other chats open their timeline or, from row actions, the contact derived from the
 * chat id. The broadcast receiver is registered in dispatchPendingResult and the group-call
 * listener in onActivityCreated, and onDestroy removes both.
 */
package com.yy.iheima.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.MenuController;
import com.yy.iheima.chat.call.GroupCallStateAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.message.ChatMessageManager;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.FriendRequestActivity;
import com.yy.iheima.contact.filter.FilterChatHistoryCursorAdapter;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.content.ChatItem;
import com.yy.iheima.content.ChatSettingsDao;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.ServerHistoryDao;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.menu.MenuType;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.ContactAvatarUtil;
import com.yy.iheima.widget.ProgressDialogUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.widget.listview.LazyListView;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.AsyncTask;

import sg.bigo.R;
import sg.bigo.content.HistoryProvider;

public class ChatHistoryFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ChatHistoryCursorAdapter.ItemActionListener, FilterChatHistoryCursorAdapter.ItemClickListener,
		SlideMenuLazyCursorAdapter.SlideMenuListener {

	private static final String TAG = "ChatHistory";
	
	/**
	 * Created in onCreateView, attached to the activity in onActivityCreated and onResume, and
	 * detached in onPause.
	 */
	private ProgressDialogUtils refreshHelper = null;
	/**
	 * Reloads are deferred while the fragment is not visible, as checked by isVisible(). needsReload
	 * records that one is pending.
	 */
	private static final int MODE_ONE = 1;
	private static final int MODE_TWO = 2;
	private static final int MODE_THREE = 3;

	/**
	 * Set by refreshChatList when a reload is requested while not visible, cleared at the start of
	 * loadHistory, and checked in onResume and onHiddenChanged.
	 */
	private boolean needsReload = false;
	/**
	 * Registered on every cursor that LoadCursorTask delivers.
	 */
	private HistoryObserver historyObserver = new HistoryObserver(mHandler);
	View loadingView;
	TextView emptyView;
	/**
	 * Holds the running query so that a new load can cancel it; a cancelled task closes its cursor
	 * in onCancelled.
	 */
	private LoadCursorTask loadCursorTask;
	private MutilWidgetRightTopbar topBar;
	private MenuController menu;
	private MenuController.ViewHolder menuHelper;
	private LazyListView listView;

	private BroadcastReceiver receiver = new ChatListRefreshReceiver(this);
	/**
	 * Lets onDestroy unregister only a receiver that was registered; Android throws
	 * IllegalArgumentException when unregistering one that is not.
	 */
	private boolean receiverRegistered = false;

	private String pendingText;
	ChatHistoryCursorAdapter adapter;

	private GroupCallStateAdapter callStateListener = new GroupCallStateListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_mutil_layout:
			// The right-hand top bar button starts ContactChooseActivity to begin a new chat.
			Intent intent = new Intent(getActivity(), ContactChooseActivity.class);
			startActivity(intent);
			StatReporter.reportEvent("ChatF_Create", null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BigoLog.debug(TAG, "#ChatHistoryFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentActivity activity = getActivity();
		if (activity != null) {
			NotificationHelper.cancelFriendRequestNotification(activity);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		BigoLog.debug(TAG, "#ChatHistoryFragment onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		BigoLog.debug(TAG, "#ChatHistoryFragment onResume");
		super.onResume();
		// The helper is detached in onPause, so it is reattached here before refreshing.
		if (refreshHelper != null) {
			refreshHelper.attach(getActivity());
			refreshHelper.refresh();
		}
		// Runs a reload that was requested while the fragment was not visible.
		if (needsReload) {
			loadHistory();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BigoLog.debug(TAG, "#ChatHistoryFragment onCreateView");
		View vg = inflater.inflate(R.layout.fragment_history, null);
		topBar = (MutilWidgetRightTopbar) vg.findViewById(R.id.tb_topbar);
		topBar.setTitle(R.string.message);
		topBar.setLeftLayoutVisibility(View.INVISIBLE);
		topBar.setOnTouchListener(this);
		setupTopbarButton(inflater);
		refreshHelper = new ProgressDialogUtils(vg);
		loadingView = vg.findViewById(R.id.loading_view);
		emptyView = (TextView) vg.findViewById(R.id.history_empty);
		emptyView.setVisibility(View.GONE);

		menuHelper = new MenuController.ViewHolder();
		menuHelper.bind(vg);

		listView = (LazyListView) vg.findViewById(R.id.lv_history);
		listView.setOnTouchListener(this);
		// Created with no cursor; rows appear once LoadCursorTask delivers one.
		adapter = new ChatHistoryCursorAdapter(getActivity(), null, 0);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ChatHistoryScrollListener(this));
		adapter.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		adapter.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) this);
		adapter.setItemListener(this);
		adapter.setSlideMenuListener((SlideMenuLazyCursorAdapter.SlideMenuListener) this);
		// The uid is set here only when the service is already bound; dispatchPendingResult sets
		// it again once the service is ready.
		if (YYGlobals.isBound()) {
			try {
				adapter.setSelfUid(ConfigOutlets.getUid());
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}
		adapter.setVisibilityListener(new ChatHistoryVisibilityListener(this));
		return vg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			refreshHelper.attach(activity);
			refreshHelper.init(activity);
			initMenu();
			// Passing true forces the first load even if the fragment does not yet count as
			// visible.
			refreshChatList(true);

			// The listener is added only when the service is bound, while onDestroy removes it
			// whenever an activity is present.
			if (YYGlobals.isBound()) {
				GroupCallManager.getInstance(activity.getApplicationContext()).addCallListener(callStateListener);
			}
		}
	}

	private void initMenu() {
		// The menu is built once; if the root view is not available yet, menu stays null and a
		// later call can build it.
		if (menu == null) {
			View topBar2 = getView();
			if (topBar2 == null) {
				return;
			}
			menu = new MenuController(getActivity(), topBar2, topBar, menuHelper, MenuType.CHAT_HISTORY);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When the fragment is shown again, the new-message notification is cancelled and the
			// refresh helper refreshes.
			NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NOTIFY_ID_NEW_MESSAGE);
			if (refreshHelper != null) {
				refreshHelper.refresh();
			}
		}
		// A reload deferred while hidden runs here; passing false is enough because isVisible is
		// already true.
		if (isVisible()) {
			if (needsReload) {
				refreshChatList(false);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		BigoLog.debug(TAG, "onPause");
		if (null != refreshHelper) {
			refreshHelper.detach(getActivity());
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		BigoLog.debug(TAG, "onStop");
		if (menu != null) {
			menu.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BigoLog.debug(TAG, "ondestory");
		if (adapter != null) {
			// Detaches the cursor from the adapter as the fragment is destroyed.
			adapter.setCursor((Cursor) null);
		}
		if (getActivity() != null && receiver != null) {
			if (receiverRegistered) {
				getActivity().unregisterReceiver(receiver);
				receiverRegistered = false;
			}
		}
		Activity activity = getActivity();
		if (activity != null) {
			GroupCallManager.getInstance(activity.getApplicationContext()).removeCallListener(callStateListener);
		}
		if (menu != null) {
			menu.destroy();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent != null) {
			Adapter listAdapter = parent.getAdapter();
			// Clicks from any other adapter are ignored; for this adapter the item is a Cursor
			// moved to the clicked row.
			if (listAdapter == null || listAdapter != adapter) {
				return;
			}
			Object obj = adapter.getItem(position);
			if (!(obj instanceof Cursor)) {
				return;
			}
			Cursor cursor = (Cursor) obj;
			ChatItem chatItem = new ChatItem(cursor, getActivity());
			YYHistoryItem message = chatItem.message;
			openTimeline(message);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns true for a missing parent or adapter, so the long press is consumed without
		// showing a menu.
		if (parent == null) {
			return true;
		}
		Adapter listAdapter = parent.getAdapter();
		if (listAdapter == null) {
			return true;
		}
		if (listAdapter == adapter) {
			// The menu header reuses the name shown in the row's tv_name view.
			View nameTextView = view.findViewById(R.id.tv_name);
			String name = ((TextView) nameTextView).getText().toString();
			showItemMenu(position, name);
			return true;
		}

		return false;
	}

	@Override
	public void onItemAction(View v, ChatItem item) {
		// The friend-request conversation opens its own screen; any other chat opens the contact
		// whose uid ChatUtils.getLowInt takes from the chat id.
		if (item.message.chatId == 20000L) {
			Intent intent = new Intent(getActivity(), FriendRequestActivity.class);
			startActivity(intent);
			StatReporter.reportEvent("ChatF_FriendReq", null);
		} else {
			int uid = ChatUtils.getLowInt(item.message.chatId);
			ContactNavigator.openContact(getActivity(), uid, 0);
		}
	}

	@Override
	public void onSlideChanged(AdapterView<?> parent, View view, boolean change, int position) {	
		// Only slides in this fragment's own list are handled.
		if (parent != null) {
			Adapter listAdapter = parent.getAdapter();
			if (listAdapter == null || listAdapter != adapter) {
				return;
			}
			// A tap on the slid-open delete key deletes the conversation and closes the slide menu.
			if (change) {
				removeChat(position);
				adapter.resetSlide();
			}		
		}
	}
	
	/**
	 * With now=true the load runs at once; otherwise it runs only while visible. Example: a
	 * refresh request arriving while the fragment is hidden sets needsReload, and the reload
	 * happens when onHiddenChanged reports the fragment shown.
	 */
	void refreshChatList(boolean now) {
		if (getActivity() == null) {
			return;
		}
		if (now || isVisible()) {
			loadHistory();
		} else {
			needsReload = true;
		}
	}
	
	private void loadHistory() {
		// Cleared first, so a pending flag is consumed even if the new query returns nothing.
		needsReload = false;
		if (loadCursorTask != null) {
			// An earlier query still running is asked to cancel, so only the newest task delivers
			// its cursor to the adapter.
			loadCursorTask.cancel(true);
		}
		loadCursorTask = new LoadCursorTask();
		loadCursorTask.execute(new Void[]{});
	}
	
	void removeChat(int position) {
		Object obj = adapter.getItem(position);
		if (!(obj instanceof Cursor)) {
			return;
		}
		Cursor cursor = (Cursor) obj;
		ChatItem chatItem = new ChatItem(cursor, getActivity());
		YYHistoryItem message = chatItem.message;

		// The delete works by chat id, which is read from the row's cursor above.
		deleteChat(message);
	}

	private void deleteChat(YYHistoryItem message) {
		// Messages for the chat are removed from three stores in turn: the chat message manager,
		// the local message table and the server history table.
		ChatMessageManager.deleteChatMessages(getActivity(), message.chatId);
		MessageDbUtils.deleteMessagesByChatId(getActivity(), message.chatId);
		ServerHistoryDao.deleteMessagesByChat(getActivity(), message.chatId);
		
		// Deleting the friend-request conversation also marks every request read, resets
		// ContactSyncManager's current page and cancels the friend-request notification.
		if (message.chatId == 20000L) {
			FriendRequestUtils.markAllRead(getActivity().getApplicationContext());
			ContactSyncManager.setCurrentPage((String) null);
			NotificationHelper.cancelFriendRequestNotification(getActivity());
		}
	}

	private void openTimeline(YYHistoryItem message) {
		if (message != null) {
			if (message.chatId == 20000L) {
				Intent intent = new Intent(getActivity(), FriendRequestActivity.class);
				startActivity(intent);
				StatReporter.reportEvent("ChatF_FriendReq", null);
			} else {
				Intent intent = new Intent(getActivity(), TimelineActivity.class);
				// TimelineActivity receives the chat id under "extra_chat_id".
				intent.putExtra("extra_chat_id", message.chatId);
				startActivity(intent);
			}
		}
	}

	private void showItemMenu(final int position, String conversationName) {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		final ActionSheetDialog dialog = new ActionSheetDialog(activity);
		dialog.setHeader(conversationName);
		
		boolean top = false;
		
		Cursor cursor = null;
		Object obj = adapter.getItem(position);
		boolean allowTop = false;
		// The pin option is offered only for chats whose id ContactAvatarUtil does not treat as
		// special; its label follows the current pinned state, and delete is always the last
		// entry.
		if (obj instanceof Cursor) {
			cursor = (Cursor) obj;
			ChatItem chatItem = new ChatItem(cursor, activity);
			if (!ContactAvatarUtil.isSpecialUid(chatItem.message.chatId)) {
				allowTop = true;
				top = chatItem.isTop;
			}
		}
		if (allowTop) {
			dialog.addItem(top ? R.string.chat_setting_top_content_false : R.string.chat_setting_top_content);
		}
		dialog.addItem(R.string.delete);
		
		dialog.setCanceledOnTouchOutside(true);

		// The listener is given allowTop because the sheet holds two entries when it is true and
		// only delete when it is false.
		dialog.setOnItemClickListener(new ChatHistoryMenuListener(this, allowTop, position, dialog));

		dialog.show();
	}

	void toggleTop(int position) {
		Object obj = adapter.getItem(position);
		if (!(obj instanceof Cursor)) {
			return;
		}
		Cursor cursor = (Cursor) obj;
		ChatItem chatItem = new ChatItem(cursor, getActivity());
		YYHistoryItem message = chatItem.message;
		// Stores the opposite of the row's current pinned state.
		ChatSettingsDao.setMsgTop(getBaseActivity(), message.chatId, !chatItem.isTop);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == topBar || v == listView) {
			onEmptyTouch();
		}
		// Returning false lets the top bar and list go on handling the touch as usual.
		return false;
	}

	@Override
	public void dispatchPendingResult() {
		super.dispatchPendingResult();

		// Runs once the service is ready: enables the top bar, registers the refresh receiver and
		// sets the current user's uid on the adapter.
		topBar.setStatusEnabled(true);
		topBar.onServiceReady();

		IntentFilter filter = new IntentFilter();
		// Broadcasts with this action reach ChatListRefreshReceiver from here until onDestroy.
		filter.addAction("sg.bigo.action.CONTACT_LIST_NEED_REFRESH");
		getActivity().registerReceiver(receiver, filter);
		receiverRegistered = true;
		try {
			adapter.setSelfUid(ConfigOutlets.getUid());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	private final class LoadCursorTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected String getTaskName() {
			return "ChatHistoryFragment##LoadCursorTask";
		}
		
		@Override
		protected Cursor doInBackground(Void... params) {
			FragmentActivity activity = getActivity();
			// Null when the activity is gone or finishing, and also when the query throws, because
			// the exception is swallowed.
			if (activity == null || activity.isFinishing()) {
				return null;
			}
			Cursor ret = null;
			try {
				ret = activity.getContentResolver()
						.query(HistoryProvider.chatTimelineUri, null, null, null, null);
			} catch (Exception e) {
			}
			return ret;
		}

		@Override
		protected void onCancelled(Cursor result) {
			// A query that finishes after cancellation still holds an open cursor, so it is closed
			// here.
			if (result != null) {
				result.close();
			}
		}
		
		@Override
		protected void onPostExecute(Cursor cursor) {
			// A null cursor changes nothing: the loading view stays visible and the adapter keeps
			// its previous cursor.
			if (cursor != null) {
				super.onPostExecute((Cursor) cursor);
				loadingView.setVisibility(View.GONE);

				if (cursor != null) {
					// The observer is registered before the cursor reaches the adapter, so later
					// changes to its data redraw the list.
					cursor.registerContentObserver(historyObserver);
				}

				adapter.setCursor(cursor);
			}
		}

	}

	private void onEmptyTouch() {}

	private void setupTopbarButton(LayoutInflater inflater) {
		View right = inflater.inflate(R.layout.topbar_right_mutil_widget, null);
		topBar.addRightView(right, true);
		RelativeLayout rightLayout = (RelativeLayout) right.findViewById(R.id.right_mutil_layout);
		rightLayout.setOnClickListener(this);
		rightLayout.setVisibility(View.VISIBLE);
		ImageView rightImage = (ImageView) right.findViewById(R.id.img_right);
		rightImage.setBackgroundResource(R.drawable.btn_new_chat_pressed);
		rightImage.setVisibility(View.VISIBLE);
	}

	class HistoryObserver extends ContentObserver {

		public HistoryObserver(Handler hd) {
			super(hd);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Only redraws the adapter over the current cursor; no new query is started.
			adapter.notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// The framework default of this overload calls onChange(boolean), so Uri-based
			// notifications also redraw the list.
			super.onChange(selfChange, uri);
		}
	}

	@Override
	public void onItemClick2(View itemView, FilterChatHistoryCursorAdapter.ChatRowData data) {
		// Routes rows of the filtered chat list the same way onItemAction routes ordinary rows.
		if (data.historyItem.chatId == 20000L) {
			Intent intent = new Intent(getActivity(), FriendRequestActivity.class);
			startActivity(intent);
			StatReporter.reportEvent("ChatF_FriendReq", null);
		} else {
			int uid = ChatUtils.getLowInt(data.historyItem.chatId);
			ContactNavigator.openContact(getActivity(), uid, 0);
		}
	}
}
