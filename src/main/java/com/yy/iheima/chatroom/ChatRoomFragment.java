/*
 * Runs the voice chat room screen. It works out which room to show, taking the room
 * GroupCallManager already holds or else the launching intent, and then either logs into the room
 * or enters it directly. It keeps an eight-seat mic map in step with user taps and with
 * GroupCallManager callbacks. Seat state lives in mMicUserStatuses under mMicLock, and
 * refreshFreeSeats derives mFreeSeats and mSelfSeat from it for the take, release and mute logic.
 * The proximity sensor and headset plug broadcasts switch the speaker and cover the screen while
 * the phone is near. Listeners added on create are removed in onDestroy or unregisterListeners.
 */
package com.yy.iheima.chatroom;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.BaseFragment;
import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.GroupCallStateListener;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.GroupMemberChooseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.CircledAvatarImageView;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.iheima.widget.gridview.OptimizeGridView;
import com.yy.iheima.widget.topbar.RoomTopBar;
import com.yy.sdk.linkd.RoomLinkListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.ChatRoomHelper;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;
import com.yy.sdk.service.NameCallback;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.MainHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

/**
 * 语音房间界面
 */
public class ChatRoomFragment extends BaseFragment implements SensorEventListener, View.OnClickListener,
		AdapterView.OnItemClickListener, RoomLinkListener {

	static final String TAG = ChatRoomFragment.class.getSimpleName();

	/**
	 * Intent extra keys that handleIntent reads from the host activity's intent. EXTRA_ROOM_INFO
	 * and EXTRA_SPECIAL_ROOM_INFO hold parcelables; the others hold booleans or an int.
	 */
	public static final String EXTRA_ROOM_INFO = "room_info";
	public static final String EXTRA_IS_OW_IN_ROOM = "is_ow_in_room";

	public static final String EXTRA_NEED_LOGIN_ROOM = "need_login_room";
	public static final String EXTRA_SPECIAL_ROOM_INFO = "special_room_info";
	public static final String EXTRA_INVITE_TIMESTAMP = "invite_timestamp";

	/**
	 * When true, handleIntent sets the room type to 2 whatever type the parcel carried.
	 */
	public static final String EXTRA_ACTION_FROM_GROUP_CHAT = "action_from_group_chat";

	/**
	 * Seats are keyed 1 to MIC_SEAT_COUNT, and key 0 is never created, so 0 can stand for "no
	 * seat" in mSelfSeat and findSeatByUid.
	 */
	private static final int MIC_SEAT_COUNT = 8;
	/**
	 * A reading below this value counts as near in onSensorChanged. Android reports proximity in
	 * centimetres, so a binary sensor that reports either 0 or its maximum range is near only at
	 * 0.
	 */
	private static final float PROXIMITY_THRESHOLD = 0.5f;

	// 上方房间主题
	RoomTopBar mTopBar;
	/**
	 * Never reassigned. Every update goes through copyFrom into this same instance.
	 */
	RoomInfo mRoomInfo = new RoomInfo();

	/**
	 * exitRoom sets this before the activity finishes, so the onPause that follows does not post
	 * the return-to-call notification.
	 */
	boolean mExiting = false;

	// 8个麦序的信息
	Map<Short, MicUserStatus> mMicUserStatuses = new HashMap<Short, MicUserStatus>();
	// 麦序信息的锁
	final Object mMicLock = new Object();
	// 空的mic seat
	private List<Short> mFreeSeats = new ArrayList<Short>();

	// 当前自己占据的mic seat，如果不在房间或者没在麦上，这里为0
	short mSelfSeat;

	// 非房主操作麦序的频率
	int mCountdownSeconds;
	/**
	 * Replaced on every startCountdown. The previous timer is cancelled first, so only one
	 * countdown task runs at a time.
	 */
	Timer mCountdownTimer;
	/**
	 * Gate for takeOrReleaseMic. While it is false, the member mic button and the automatic take
	 * in refreshAloneState do nothing.
	 */
	boolean mMicActionAllowed;

	/** 等待查请具体SimpleContactStruct的uid列表 */
	final Set<Integer> mPendingUids = new HashSet<Integer>();

	Handler mUiHandler;

	CircledAvatarImageView mOwAvatar;
	TextView mInviteComingText;
	TextView mOwNameText;
	// 提示成员麦序状态改变的文字
	TextView mMicStateChangeInfo;
	View mOwPressView;
	private ImageView mOwMicDisableImg;
	OptimizeGridView mMemberGrid;
	MicStatusAdapter mMemberAdapter;
	// 房主操作界面
	private RelativeLayout mOwLayout;
	// 普通成员操作界面
	private RelativeLayout mMemLayout;
	// 普通成员首页麦上麦下按钮
	TextView mMemMicBtn;
	// 房主扬声器按钮
	private ImageView mOwSpeakerBtn;
	// 普通成员扬声器按钮
	private ImageView mMemSpeakerBtn;
	// 更多菜单按钮
	private ImageView mMenuBtn;
	// 房主菜单 禁麦
	private TextView mOwMuteText;
	// 普通成员 禁麦
	TextView mMemMuteText;
	// 房主菜单 上锁
	private TextView mOwLockText;
	// 在线人数
	TextView mOnlineNumberText;
	/**
	 * Read in onYYCreate and left at 0 if the service is unbound. turnOffSpeaker does nothing
	 * while it is 0, and handleIntent compares it with ownerUid to choose the owner or member
	 * layout.
	 */
	int mMyUid;

	/** Bottom menu */
	private LinearLayout mBottomMenu;

	/**
	 * Loaded together with mBottomMenu on the first menu tap. showBottomMenu and hideBottomMenu do
	 * nothing until then.
	 */
	private Animation mMenuShowAnim;
	private Animation mMenuHideAnim;

	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	/**
	 * Becomes true the first time the sensor reports a distance above 0. Until then,
	 * mProximityNear is recomputed from each reading.
	 */
	private boolean mProximityInitialized;
	/**
	 * Once true it stays true. While it is false, every reading counts as far.
	 */
	private boolean mProximityNear;
	/**
	 * Set by EarpieceReceiver. While it is true, turnOnSpeaker leaves the speaker off.
	 */
	private boolean mEarpieceConnected;
	private EarpieceReceiver mEarpieceReceiver;
	/**
	 * Holds the member's mute choice from the mute item, or a mute carried over by
	 * updateSelfMuteState. While it is true, neither updateSelfMuteState nor
	 * updateSelfMuteStateSimple will unmute a status-1 seat.
	 */
	private AtomicBoolean mAutoMuted = new AtomicBoolean(false);
	/**
	 * Set in onPause. onSensorChanged drops the next reading and clears this flag.
	 */
	private boolean mSkipNextSensor = false;
	/**
	 * The latest cover dialog shown by turnOffSpeaker. turnOnSpeaker and onStop dismiss it.
	 */
	private FullscreenTouchDialog mSpeakerOffDialog = null;

	/**
	 * Updated by onLinkdConnStat: true on result 0, false on result 2.
	 */
	boolean mLinkdConnected;
	boolean mReLogin;
	int mStatus = 2;
	/**
	 * Taken from EXTRA_IS_OW_IN_ROOM. refreshOwInfo draws the owner's contact only while this is
	 * true.
	 */
	boolean mIsOwInRoom = false;
	/**
	 * Chooses between loginChatroom and a direct enterRoom at the end of handleIntent.
	 */
	boolean mNeedLoginRoom = false;
	/**
	 * Stops refreshOwInfo from setting the owner's avatar and name again. It is cleared when the
	 * owner is shown as absent in a room that is not type 1.
	 */
	boolean mOwInfoLoaded = false;
	private int mInviteTimestamp;
	private boolean mFromGroupChat = false;
	private boolean mAloneInRoom = false;

	// 标识是够显示最小化房间的提示
	private Boolean mShowMinimizeTips = null;
	// 第一次启用最小化房间
	private Boolean mFirstMinimize = null;

	// 标识是否在前台或者后台
	AtomicBoolean mVisible = new AtomicBoolean(true);

	Runnable mRefreshRunnable = new ChatRoomRefreshTask(this);

	/**
	 * Recomputes mAloneInRoom from scratch: alone means the owner is not present and userCount is
	 * 1. When the user is alone, unseated and a seat is free, it takes a mic at once. Example:
	 * mIsOwInRoom false, userCount 1, mSelfSeat 0 and mFreeSeats [2] send a take request for seat
	 * 2, as long as mMicActionAllowed is true.
	 */
	final void refreshAloneState() {
		mAloneInRoom = false;
		if (!mIsOwInRoom && mRoomInfo.userCount == 1) {
			mAloneInRoom = true;
		}
		if (mAloneInRoom && mFreeSeats.size() > 0 && mSelfSeat == 0) {
			takeOrReleaseMic();
		}
	}

	/**
	 * Asks the host ChatRoomActivity to load the members of the current room. With any other host,
	 * or with no activity, the instanceof check fails and nothing happens.
	 */
	final void syncRoomToActivity() {
		FragmentActivity activity = getActivity();
		if (activity instanceof ChatRoomActivity) {
			((ChatRoomActivity) activity).loadMembers(mRoomInfo.roomId);
		}
	}

	/**
	 * Copies the new info into mRoomInfo in place, then refreshes every view that shows room
	 * fields. A room that is already type 2 stays type 2 even if the incoming info has another
	 * type. Each view is null-checked because this can run before onCreateView, or before the
	 * owner menu holding mOwLockText has been inflated.
	 */
	public void updateRoomInfo(RoomInfo roomInfo) {
		// room type有可能被修改了
		Log.d(TAG, "updateRoomInfo(),mCurrentRoomInfo type= " + (int) mRoomInfo.type);

		if (mRoomInfo != null && mRoomInfo.type == 2) {
			mRoomInfo.copyFrom(roomInfo);
			mRoomInfo.type = 2;
		} else {
			mRoomInfo.copyFrom(roomInfo);
		}
		if (mTopBar != null) {
			mTopBar.setRoomName(mRoomInfo.roomName);
		}
		if (mTopBar != null) {
			// A type 2 room with at most one user shows the waiting subtitle; every other case
			// clears it.
			if (mRoomInfo.type == 2 && mRoomInfo.userCount <= 1) {
				mTopBar.setSubTitle(getString(R.string.group_room_waiting_other));
			} else {
				mTopBar.setSubTitle("");
			}
		}
		if (mOnlineNumberText != null) {
			mOnlineNumberText.setText(getString(R.string.room_main_subtitle, mRoomInfo.userCount));
		}
		if (mOwLockText != null) {
			// isLocked 0 shows the normal lock icon; any other value shows the pressed one.
			int drawable = mRoomInfo.isLocked == 0 ? R.drawable.chatroom_menu_lock_normal
					: R.drawable.chatroom_menu_lock_touch;
			mOwLockText.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		}

		if (mMemberAdapter != null) {
			// Only the owner gets seat highlighting. The press mode follows the room type.
			mMemberAdapter.setHighlightEnabled(mMyUid == mRoomInfo.ownerUid);
			mMemberAdapter.setPressMode(mRoomInfo.type);
		}
	}

	protected View.OnTouchListener mTouchListener = new ChatRoomTouchListener(this);

	/**
	 * Fills seats 1 to 8 with uid 0 and status 4, which refreshFreeSeats counts as free, then
	 * hands the map to the adapter. It acts only on an empty map, so a later call keeps seats that
	 * were already filled. mMemberAdapter must exist first; onCreateView creates it just before
	 * calling this.
	 */
	private void initMicSeats() {
		synchronized (mMicLock) {
			if(mMicUserStatuses != null && mMicUserStatuses.isEmpty()) {
				MicUserStatus status;
				for (short i = 1; i <= MIC_SEAT_COUNT; i++) {
					status = new MicUserStatus();
					status.micIndex = 0;
					status.uid = 0;
					status.status = 4;
					mMicUserStatuses.put(i, status);
				}
				mMemberAdapter.setMicStatusMap(mMicUserStatuses);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.activity_chatroom, null);

		// The hardware volume keys adjust the voice-call stream while this screen is shown.
		getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

		mTopBar = (RoomTopBar) root.findViewById(R.id.chatroom_topbar);
		mTopBar.setOnActionListener(new RoomTopBarListener(this));

		RelativeLayout centerLayout = (RelativeLayout) root.findViewById(R.id.chatroom_center_layout);
		mOwAvatar = (CircledAvatarImageView) centerLayout.findViewById(R.id.avatar_ow);

		mOwPressView = centerLayout.findViewById(R.id.chatroom_ow_press);
		mOwMicDisableImg = (ImageView) centerLayout
				.findViewById(R.id.chatroom_ow_mic_disable_img);
		mOwNameText = (TextView) centerLayout.findViewById(R.id.txt_ow_name);
		mOwPressView.setOnClickListener(this);
		// 麦序区域
		centerLayout.setOnTouchListener(mTouchListener);
		mMicStateChangeInfo = (TextView) centerLayout.findViewById(R.id.txt_mic_state_change_info);
		// 邀请从哪儿来区域
		mInviteComingText = (TextView) centerLayout.findViewById(R.id.txt_room_invite_comming);

		mMemberGrid = (OptimizeGridView) centerLayout.findViewById(R.id.chatroom_gridview);
		mMemberAdapter = new MicStatusAdapter(getActivity());
		mMemberGrid.setAdapter(mMemberAdapter);
		mMemberGrid.setOnItemClickListener(this);
		// Depends on mMemberAdapter, which is created just above.
		initMicSeats();

		mOwLayout = (RelativeLayout) root.findViewById(R.id.chatroom_ow_layout);
		mOwSpeakerBtn = (ImageView) mOwLayout.findViewById(R.id.btn_chatroom_ow_speaker);
		mOwSpeakerBtn.setOnClickListener(this);
		mOwSpeakerBtn.setOnTouchListener(mTouchListener);

		mOwLayout.findViewById(R.id.btn_chatroom_ow_invite).setOnClickListener(this);
		mOwLayout.findViewById(R.id.btn_chatroom_ow_invite).setOnTouchListener(mTouchListener);

		mMemLayout = (RelativeLayout) root.findViewById(R.id.chatroom_mem_layout);
		mMemSpeakerBtn = (ImageView) mMemLayout.findViewById(R.id.img_chatroom_mem_speaker);
		mMemSpeakerBtn.setOnClickListener(this);
		mMemSpeakerBtn.setOnTouchListener(mTouchListener);

		mMemMicBtn = (TextView) mMemLayout.findViewById(R.id.img_chatroom_mem_mic);
		mMemMicBtn.setOnClickListener(this);
		mMemMicBtn.setOnTouchListener(mTouchListener);

		mUiHandler = new Handler(Looper.getMainLooper());

		mOnlineNumberText = (TextView) root.findViewById(R.id.txt_online_number);
		mOnlineNumberText.setText(getString(R.string.room_main_subtitle, 1));
		mOnlineNumberText.setOnClickListener(this);

		// Registers the call listeners here only if the service is already bound. onYYCreate also
		// registers them.
		if (YYGlobals.isBound()) {
			GroupCallManager.getInstance(getActivity().getApplicationContext()).addRoomListener(mCallStateListener);
			GroupCallManager.getInstance(getActivity().getApplicationContext()).addCallListener(mCallEventListener);
		}

		// Headset plug broadcasts drive mEarpieceConnected and the speaker. The receiver is
		// unregistered in onDestroy.
		registerEarpieceReceiver();

		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		// 距离传感器
		mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// The fragment itself is the sensor listener, and onSensorChanged switches the speaker and
		// the screen cover by distance. It is removed in onDestroy.
		mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

		// Keeps the screen on, lets the room show over the lock screen, and turns the screen on
		// when the room comes up.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// Sets the icons from the current speaker state before any room data arrives.
		updateSpeakerIcons();
		return root;
	}

	/**
	 * Saves "don't show minimize tips" in the app_status preferences; commit writes synchronously.
	 * Once minimizeRoom has cached mShowMinimizeTips, it reads the cached field rather than the
	 * preference.
	 */
	final void clearMinimizeTips() {
		SharedPreferences prefs = getActivity().getSharedPreferences("app_status", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("chat_room_show_minimize_tips", false);

		editor.commit();
	}

	/**
	 * Leaves the room screen without leaving the call. Both preference flags are read lazily and
	 * cached in Boolean fields, where null means not yet read. The tip dialog appears when tips
	 * are on and either the user is alone (userCount <= 1) or this is the first minimize.
	 * Otherwise the menu is hidden and the activity finishes with a slide-up transition. Example:
	 * tips on, userCount 3 and first minimize already recorded lead straight to finish.
	 */
	public void minimizeRoom() {
		if (mShowMinimizeTips == null)
			mShowMinimizeTips = getActivity().getSharedPreferences("app_status", Context.MODE_PRIVATE)
					.getBoolean("chat_room_show_minimize_tips", true);
		if (mFirstMinimize == null)
			mFirstMinimize = getActivity().getSharedPreferences("app_status", Context.MODE_PRIVATE).getBoolean(
					"chat_room_first_minimize", true);
		// Comparing by identity with Boolean.TRUE works because getBoolean's result is autoboxed
		// through Boolean.valueOf, which returns the shared TRUE instance.
		if (mShowMinimizeTips == Boolean.TRUE && (mRoomInfo.userCount <= 1 || mFirstMinimize == Boolean.TRUE)) {
			CommonDialog dialog = new CommonDialog(getActivity());
			dialog.setMessage(R.string.chat_room_minimize_tips);
			dialog.setCheckText(R.string.chat_room_minimize_tips_never_remind);
			dialog.setNegativeButton(getString(R.string.cancel), new LeaveDialogConfirmListener(this, dialog));
			dialog.setPositiveButton(getString(R.string.chat_room_minimize_tips_minimize_room), new ExitDialogClickListener(this, dialog));
			dialog.setCheckable(true);
			dialog.showDialog();
			SharedPreferences prefs = getActivity().getSharedPreferences("app_status", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Recorded as soon as the dialog shows, whichever button is pressed, so the
			// first-minimize condition triggers the dialog only once.
			editor.putBoolean("chat_room_first_minimize", false);
			editor.commit();
		} else {
			hideBottomMenu();
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}

	}

	@Override
	protected void onYYCreate() {
		// Runs once the service is bound: it reads the user's own uid, registers the call
		// listeners, then resolves and enters the room. mMyUid must be read before handleIntent
		// runs, because handleIntent picks the layout and owner flag from it.
		Log.d(TAG, "onYYCreate");
		try {
			mMyUid = ConfigOutlets.getUid();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		// 监听语音事件相关
		GroupCallManager.getInstance(getActivity().getApplicationContext()).addRoomListener(mCallStateListener);
		GroupCallManager.getInstance(getActivity().getApplicationContext()).addCallListener(mCallEventListener);
		handleIntent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The return-to-call notification is only useful while this screen is not in front.
		NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NOTIFY_ID_CHATROOM);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// The first sensor reading after a pause is ignored.
		mSkipNextSensor = true;
		// exitRoom sets mExiting before finishing, so leaving the room never posts this
		// notification.
		if (!mExiting) {
			showCallNotification(NotificationHelper.NOTIFY_ID_CHATROOM);
		}
		// If GroupCallManager holds no room, there is nothing to return to, so any notification is
		// removed.
		if (GroupCallManager.getInstance(getActivity().getApplicationContext()).getRoom() == null) {
			NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NOTIFY_ID_CHATROOM);
		}
	}

	/**
	 * Builds a notification on a custom RemoteViews layout that shows the calling text and the
	 * current HH:mm time. Tapping it fires the custom action below with extra_resume_call.
	 * CLEAR_TOP plus SINGLE_TOP bring an existing activity forward instead of stacking a new one.
	 * Auto-cancel removes the notification on tap, and reusing notifyId replaces an earlier one.
	 */
	private void showCallNotification(int notifyId) {
		// show notification，点击后打开chatroom界面
		String calling = getString(com.yy.iheima.R.string.chat_room_calling);
		String tapToBackCall = getString(com.yy.iheima.R.string.chat_room_tap_to_back_call);

		RemoteViews contentView = new RemoteViews(getActivity().getPackageName(), R.layout.chatroom_notification);
		contentView.setImageViewResource(R.id.iv_chatroom_in_icon, com.yy.iheima.R.drawable.notification_icon);
		contentView.setTextViewText(R.id.tv_chatroom_roomname, calling);
		contentView.setTextViewText(R.id.tv_chatroom_invite_suggest, tapToBackCall);

		Date date = new Date(System.currentTimeMillis());
		String timeStr = new SimpleDateFormat("HH:mm").format(date);
		contentView.setTextViewText(R.id.tv_part_time, timeStr);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity()).setSmallIcon(com.yy.iheima.R.drawable.notification_icon).setContentTitle(
				calling).setTicker(calling).setContentText(tapToBackCall);
		Intent intent = new Intent("sg.bigo.OPEN_CHATROOM_CALL");
		intent.putExtra("extra_resume_call", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and flags 0 mean that an equal PendingIntent already registered is reused
		// as it is.
		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		notification.contentView = contentView;
		NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, notification);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Stops adapter fetching while hidden and records visibility in mVisible.
		super.onHiddenChanged(hidden);
		if (mMemberAdapter != null) {
			mMemberAdapter.setFetchEnabled(!hidden);
		}
		mVisible.set(!hidden);
	}

	/**
	 * Picks the room in this order: the room GroupCallManager already holds, then the intent
	 * extras. Missing extras, or extras with no usable room, send the user to ChatRoomListActivity
	 * and finish. A plain RoomInfo is normalised to type 2 (from group chat, or already a group
	 * room) or else to 0, so type 1 arriving this way becomes 0. After the views refresh, the
	 * visit is saved, the room is set on GroupCallManager, and then either login starts or
	 * enterRoom runs.
	 */
	private void handleIntent() {
		RoomInfo tmpRoom = GroupCallManager.getInstance(getActivity().getApplicationContext()).getRoom();
		// When the room comes from the running call, the intent is not read, so mIsOwInRoom,
		// mNeedLoginRoom and mInviteTimestamp keep their current values and enterRoom is used.
		if (tmpRoom != null) {
			mRoomInfo.copyFrom(tmpRoom);
		} else {
			if(getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatRoomListActivity.class);
				startActivity(intent);
				getActivity().finish();
				return;
			}
			Bundle bundle = getActivity().getIntent().getExtras();
			RoomInfo roomInfo = bundle.getParcelable(EXTRA_ROOM_INFO);

			SpecialRoomInfo specialRoomInfo = bundle.getParcelable(EXTRA_SPECIAL_ROOM_INFO);

			// FromGroupChat是指由群组语音发起的语音房间
			mFromGroupChat = bundle.getBoolean(EXTRA_ACTION_FROM_GROUP_CHAT, false);

			// Special room info is used only when no plain RoomInfo came, and its converted type
			// is kept unchanged.
			if (roomInfo == null && specialRoomInfo != null) {
				roomInfo = new RoomInfo();
				roomInfo.copyFromSpecial(specialRoomInfo);
			} else if (roomInfo != null) {
				// 来自群聊或已是群组房间时，room type设为2，否则为0
				if (mFromGroupChat || roomInfo.type == 2) {
					roomInfo.type = 2;
				} else {
					roomInfo.type = 0;
				}
			}

			mIsOwInRoom = bundle.getBoolean(EXTRA_IS_OW_IN_ROOM, false);
			mNeedLoginRoom = bundle.getBoolean(EXTRA_NEED_LOGIN_ROOM, false);
			mInviteTimestamp = bundle.getInt(EXTRA_INVITE_TIMESTAMP, 0);

			if (roomInfo == null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatRoomListActivity.class);
				startActivity(intent);
				getActivity().finish();
				return;
			}

			mRoomInfo.copyFrom(roomInfo);
		}
		if (mTopBar != null) {
			mTopBar.setRoomName(mRoomInfo.roomName);
		}
		if (mTopBar != null) {
			if (mRoomInfo.type == 2 && mRoomInfo.userCount <= 1) {
				mTopBar.setSubTitle(getString(R.string.group_room_waiting_other));
			} else {
				mTopBar.setSubTitle("");
			}
		}
		if (mOnlineNumberText != null) {
			mOnlineNumberText.setText(getString(R.string.room_main_subtitle, mRoomInfo.userCount));
		}
		if (mMemberAdapter != null) {
			mMemberAdapter.setHighlightEnabled(mMyUid == mRoomInfo.ownerUid);
			mMemberAdapter.setPressMode(mRoomInfo.type);
		}
		// 保存房间id
		ChatRoomDao.addRoomVisit(getActivity().getApplicationContext(), mRoomInfo.roomId);
		// 更新房间信息
		GroupCallManager.getInstance(getActivity().getApplicationContext()).setRoom(mRoomInfo);
		Log.d(TAG, "handleIntent : roomId——" + mRoomInfo.roomId);
		// Needs mMyUid, because the owner and members get different bottom layouts and menu
		// buttons.
		updateMenuButton();
		// Login passes the owner flag, the room id, an empty password, mode byte 1 and the invite
		// timestamp. Exceptions are only logged.
		if (mNeedLoginRoom) {
			ChatRoomActivity activity = (ChatRoomActivity) (ChatRoomActivity) getActivity();
			activity.showProgress(R.string.chat_room_entering_room);
			try {
				GroupCallManager.getInstance(activity.getApplicationContext()).loginChatroom(mRoomInfo.ownerUid == mMyUid,
						mRoomInfo.roomId, "", (byte) 1, mInviteTimestamp);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		} else {
			enterRoom();
		}
	}

	/**
	 * Runs in this order: owner slot, media group info pull, member list, mic status request, role
	 * 1 for this room, then listening to the linkd connection. Seat and member data arrive later
	 * through callbacks; this method only requests them.
	 */
	final void enterRoom() {
		refreshOwInfo();
		unbindRoomCall();

		syncRoomToActivity();
		fetchMicStatus();

		GroupCallManager.getInstance(getActivity().getApplicationContext()).setChatRoomRole(mRoomInfo.roomId, 1);
		LinkdFacade.addConnListener(this);
	}

	/**
	 * Draws the owner slot. If the owner is present and contact data is found, it sets the gender
	 * default, avatar URL and name, plus a press background that differs when the owner views
	 * their own room; mOwInfoLoaded prevents a repeat. findContact may return null and queue a
	 * retry, which leaves the slot as it is. If the owner is absent, type 1 rooms show a
	 * placeholder seat and text, and other types show a blank seat and clear the loaded flag.
	 */
	final void refreshOwInfo() {
		SimpleContactStruct ci = findContact(mRoomInfo.ownerUid);

		Log.d(TAG, "getOwInformation=" + (ci == null ? "null" : " not null ") + " mIsOwInRoom=" + mIsOwInRoom);
		if (ci != null && mIsOwInRoom && !mOwInfoLoaded) {
			// Gender "1" passes false to setGenderDefault; null or any other value passes true.
			if (ci.gender != null && ci.gender.equals("1")) {
				mOwAvatar.setGenderDefault(false);
			} else {
				mOwAvatar.setGenderDefault(true);
			}
			if (ci.headIconUrl != null && !mOwInfoLoaded) {
				mOwAvatar.setImageUrl(ci.headIconUrl);
			}
			mOwInfoLoaded = true;
			mOwNameText.setText(ci.name);

			if (mRoomInfo.ownerUid == mMyUid) {
				mOwPressView.setBackgroundResource(R.drawable.default_item_btn_enable);
			} else {
				mOwPressView.setBackgroundResource(R.drawable.grid_item_press_bg_for_room);
			}
		}
		if (!mIsOwInRoom) {
			if (mRoomInfo.type == 1) {
				mOwAvatar.setImageResource(R.drawable.bg_chatroom_micset_unlock);
				mOwNameText.setText(R.string.chat_room_customer_service_change_shift);
				if (BuildFlags.SHOW_PRESS_STATE) {
					mOwPressView.setBackgroundResource(R.drawable.grid_item_press_bg_for_room);
				} else {
					mOwPressView.setBackgroundResource(R.drawable.default_item_btn_enable);
				}
			} else {
				mOwAvatar.setImageResource(R.drawable.bg_chatroom_seat_blank);
				mOwInfoLoaded = false;// mIsOwInRoom被设为false时，重置这个设置，否则无法重新拉数据
				mOwNameText.setText("");
				mOwPressView.setBackgroundResource(R.drawable.default_item_btn_enable);
			}
		}
	}

	/**
	 * The negative button only closes the dialog; the positive button runs ExitRoomClickListener.
	 */
	final void showExitDialog() {
		CommonDialog commonDialog = new CommonDialog(getActivity());
		commonDialog.setTitleText(R.string.chatroom_ow_exit_dialog_title);
		commonDialog.setMessageText(getString(R.string.chatroom_ow_exit_dialog_content));
		commonDialog.setNegativeButton(getString(R.string.chatroom_ow_exit_dialog_nagetive), null);
		commonDialog.setPositiveButton(getString(R.string.chatroom_ow_exit_dialog_positive), new ExitRoomClickListener(this,
				commonDialog));
		commonDialog.showDialog();
	}

	/**
	 * Asks GroupCallManager to pull media group info for the current room. onLinkdConnStat also
	 * calls this after result 2.
	 */
	void unbindRoomCall() {
		GroupCallManager.getInstance(getActivity().getApplicationContext()).pullMediaGroupInfo(mRoomInfo.roomId);
	}

	/**
	 * Works only after onClick has inflated a menu stub. The menu button switches to its
	 * down-arrow icon.
	 */
	private void showBottomMenu() {
		if (mBottomMenu != null && mMenuShowAnim != null) {
			mBottomMenu.startAnimation(mMenuShowAnim);
			mBottomMenu.setVisibility(View.VISIBLE);
			if (mMenuBtn != null) {
				mMenuBtn.setImageResource(R.drawable.selector_chatroom_chatroom_menu_down);
			}
		}
	}

	/**
	 * Returns early when the menu is absent or already gone, so every click handler can call it
	 * without replaying the hide animation.
	 */
	public void hideBottomMenu() {
		if (mBottomMenu != null && mMenuHideAnim != null && mBottomMenu.getVisibility() != View.GONE) {
			mBottomMenu.startAnimation(mMenuHideAnim);
			mBottomMenu.setVisibility(View.GONE);
			if (mMenuBtn != null) {
				mMenuBtn.setImageResource(R.drawable.selector_chatroom_chatroom_menu_up);
			}
		}
	}

	/**
	 * Exactly one bottom layout is visible, and mMenuBtn is bound to the button inside it.
	 * updateSpeakerIcons relies on the other layout's speaker button being hidden.
	 */
	private void updateMenuButton() {
		if (mRoomInfo.ownerUid == mMyUid) {
			mOwLayout.setVisibility(View.VISIBLE);
			mMemLayout.setVisibility(View.GONE);
			mMenuBtn = (ImageView) mOwLayout.findViewById(R.id.btn_chatroom_ow_menu);
			mMenuBtn.setOnClickListener(this);
			mMenuBtn.setOnTouchListener(mTouchListener);
		} else {
			mOwLayout.setVisibility(View.GONE);
			mMemLayout.setVisibility(View.VISIBLE);
			mMenuBtn = (ImageView) mMemLayout.findViewById(R.id.btn_chatroom_menber_menu);
			mMenuBtn.setOnClickListener(this);
			mMenuBtn.setOnTouchListener(mTouchListener);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		// Dismisses the near-ear cover so it does not stay up once the screen stops.
		if (mSpeakerOffDialog != null) {
			mSpeakerOffDialog.dismiss();
		}
	}

	/**
	 * 离开房间
	 */
	void exitRoom(boolean finishActivity) {
		// mExiting must be set before finish, because finishing triggers onPause, which would
		// otherwise post the notification. After that the notification is cancelled, the room
		// logout is sent and the call is left. With finishActivity false, the screen stays open
		// and only the room and the call are left.
		Log.d(TAG, "exitRoom ");
		// 标记退出房间
		mExiting = true;

		if (finishActivity) {
			getActivity().finish();
		}
		NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NOTIFY_ID_CHATROOM);
		// 发离开房间的请求
		sendRoomLeave(mRoomInfo.roomId);

		// The room logout is requested before the media call is torn down.
		GroupCallManager.getInstance(getActivity().getApplicationContext()).leaveCall();
	}

	@Override
	public void onDestroy() {
		// Unregisters what onCreateView and onYYCreate added. An exception, for example from a
		// null activity, is logged and the remaining steps are skipped.
		try {
			super.onDestroy();
			Log.d(TAG, "onDestroy");
			GroupCallManager.getInstance(getActivity().getApplicationContext()).removeRoomListener(mCallStateListener);
			GroupCallManager.getInstance(getActivity().getApplicationContext()).removeCallListener(mCallEventListener);
			LinkdFacade.removeConnListener(this);
			unregisterEarpieceReceiver();
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// One dispatcher for every button here and in the lazily inflated menus, keyed by view id.
		// Most branches hide the bottom menu first and end with a StatReporter event. The speaker
		// and mute branches report the state from before the toggle.
		Log.i("room", "click view.getid()=" + v.getId());

		switch (v.getId()) {
		// 房主扬声器按钮
		case R.id.btn_chatroom_ow_speaker: {
			hideBottomMenu();
			// Flips the speaker and redraws both icons; the stat carries the old state.
			boolean spkOn = GroupCallManager.getInstance(getActivity().getApplicationContext()).isSpeakerOn();
			if (spkOn) {
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(false);
			} else {
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(true);
			}
			updateSpeakerIcons();

			// stat
			StatReporter.reportEvent("RoomF_owSpeaker", "" + spkOn);
		}
			break;

		// 房主菜单按钮
		case R.id.btn_chatroom_ow_menu:
			// The first tap inflates the owner menu stub and wires its mute, lock and rename
			// items, showing mute or lock as active if the recorder is muted or the room is
			// locked. Later taps only toggle visibility. A ViewStub can inflate only once, which
			// is why mBottomMenu must stay non-null after this.
			if (mBottomMenu == null) {
				mMenuShowAnim = AnimationUtils
						.loadAnimation(getActivity(), R.anim.push_up_in_ow_room_btn_menu);
				mMenuHideAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.push_down_out_ow_room_btn_menu);
				mBottomMenu = (LinearLayout) ((ViewStub) getActivity().findViewById(R.id.chatroom_bottom_ow_menu_stub))
						.inflate();
				mOwMuteText = (TextView) getActivity().findViewById(R.id.txt_chatroom_ow_mute);
				if (GroupCallManager.getInstance(getActivity().getApplicationContext()).isRecorderMuted()) {
					mOwMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_touch, 0, 0);
				}
				mOwMuteText.setOnClickListener(this);
				mOwMuteText.setOnTouchListener(mTouchListener);
				mOwLockText = (TextView) getActivity().findViewById(R.id.txt_chatroom_ow_lock);
				mOwLockText.setOnClickListener(this);
				mOwLockText.setOnTouchListener(mTouchListener);
				if (mRoomInfo.isLocked == 1) {
					mOwLockText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_lock_touch, 0, 0);
				}
				getActivity().findViewById(R.id.txt_chatroom_ow_rename).setOnClickListener(this);
				getActivity().findViewById(R.id.txt_chatroom_ow_rename).setOnTouchListener(mTouchListener);
				showBottomMenu();
			} else {
				if (mBottomMenu.getVisibility() == View.GONE) {
					showBottomMenu();
				} else {
					hideBottomMenu();
				}
			}
			// stat
			StatReporter.reportEvent("RoomF_owMenu", null);
			break;

		// 房主邀请按钮
		case R.id.btn_chatroom_ow_invite:
			// 成员邀请好友按钮
		case R.id.txt_chatroom_menber_invite:
			try {
				hideBottomMenu();
				Intent intent = new Intent();
				Bundle params = new Bundle();
				// Group rooms with an active call invite from the group's members, passing
				// action_type 3 and the room id as group_sid. Otherwise a contact chooser gets
				// room_invite_type 2 for the room owner and 1 for everyone else. Any exception,
				// for example when GroupCallManager holds no room, is logged and the stat still
				// fires.
				if (mRoomInfo.type == 2
						&& GroupCallManager.getInstance(getActivity().getApplicationContext()).isActive()) {
					intent.setClass(getActivity(), GroupMemberChooseActivity.class);
					params.putInt("action_type", 3);
					params.putLong("group_sid", GroupCallManager.getInstance(getActivity())
							.getRoom().roomId);
				} else {
					intent.setClass(getActivity(), ContactChooseActivity.class);
					params.putInt("room_invite_type",
							mMyUid == GroupCallManager.getInstance(getActivity()).getRoom().ownerUid ? 2 : 1);
				}
				intent.putExtras(params);
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// stat
			StatReporter.reportEvent("RoomF_Invite", null);
			break;

		// 普通成员扬声器按钮
		case R.id.img_chatroom_mem_speaker: {
			hideBottomMenu();
			boolean spkOn = GroupCallManager.getInstance(getActivity().getApplicationContext()).isSpeakerOn();
			if (spkOn) {
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(false);
			} else {
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(true);
			}
			updateSpeakerIcons();

			// stat
			StatReporter.reportEvent("RoomF_memSpeaker", "" + spkOn);
			break;
		}
		// 成员菜单按钮
		case R.id.btn_chatroom_menber_menu:
			// The member menu, inflated once like the owner menu. The mute item first shows as
			// pressed if the recorder is muted. The user's own seat then refines it: status 2
			// forces the pressed icon and disables clicks, and status 1 mirrors the recorder state
			// and stays clickable. When unseated (mSelfSeat 0), the first setting stays.
			if (mBottomMenu == null) {
				mMenuShowAnim = AnimationUtils
						.loadAnimation(getActivity(), R.anim.push_up_in_ow_room_btn_menu);
				mMenuHideAnim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.push_down_out_ow_room_btn_menu);
				mBottomMenu = (LinearLayout) ((ViewStub) getActivity().findViewById(R.id.chatroom_bottom_menber_menu_stub))
						.inflate();
				mMemMuteText = (TextView) getActivity().findViewById(R.id.txt_chatroom_menber_mute);
				mMemMuteText.setOnClickListener(this);
				mMemMuteText.setOnTouchListener(mTouchListener);
				if (GroupCallManager.getInstance(getActivity().getApplicationContext()).isRecorderMuted()) {
					mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_touch, 0, 0);
				}

				// 根据自己所在麦位的状态刷新禁麦按钮
				if(mMicUserStatuses != null && mSelfSeat > 0) {
					MicUserStatus status = mMicUserStatuses.get(mSelfSeat);
					if (status != null && status.status == 2) {
						if (mMemMuteText != null) {
							mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.chatroom_menu_mute_touch, 0, 0);
							mMemMuteText.setClickable(false);
						}
					} else if (status != null && status.status == 1) {
						if (GroupCallManager.getInstance(getActivity().getApplicationContext()).isRecorderMuted()) {
							if (mMemMuteText != null) {
								mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0, 
									R.drawable.chatroom_menu_mute_touch, 0, 0);
								mMemMuteText.setClickable(true);
							}
						} else {
							if (mMemMuteText != null) {
								mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0, 
									R.drawable.chatroom_menu_mute_normal, 0, 0);
								mMemMuteText.setClickable(true);
							}
						}
					}
				}

				getActivity().findViewById(R.id.txt_chatroom_menber_invite).setOnClickListener(this);
				getActivity().findViewById(R.id.txt_chatroom_menber_invite).setOnTouchListener(mTouchListener);
				showBottomMenu();
			} else {
				if (mBottomMenu.getVisibility() == View.GONE) {
					showBottomMenu();
				} else {
					hideBottomMenu();
				}
			}
			// stat
			StatReporter.reportEvent("RoomF_memMenu", null);
			break;
		// 普通成员上麦下麦按钮
		case R.id.img_chatroom_mem_mic:
			takeOrReleaseMic();
			// stat
			StatReporter.reportEvent("RoomF_memMic", null);
			break;
		// 房主头像按钮
		case R.id.chatroom_ow_press:
			hideBottomMenu();
			// Opens the owner's profile only for other users, and only while the owner is present.
			if (mRoomInfo.ownerUid != mMyUid && mIsOwInRoom) {
				ContactNavigator.openContactByUid(getActivity(), mRoomInfo.ownerUid);
			}
			// stat
			StatReporter.reportEvent("RoomF_Avatar", null);
			break;

		// 在线人数列表
		case R.id.txt_online_number:
			// Passes code 1 to the host ChatRoomActivity; any other host ignores the tap.
			FragmentActivity activity = getActivity();
			if (activity instanceof ChatRoomActivity) {
				((ChatRoomActivity) activity).onStatusCode(1);
			}
			// stat
			StatReporter.reportEvent("RoomF_online", null);
			break;
		case R.id.layout_child_right:
			showExitDialog();
			break;
		// 成员菜单静音
		case R.id.txt_chatroom_menber_mute:
			// Only seated members can toggle mute. The new state is stored in mAutoMuted, so a
			// later status-1 seat update does not undo a mute the member chose.
			if (mSelfSeat != 0) {
				hideBottomMenu();
				boolean spkOn = GroupCallManager.getInstance(getActivity().getApplicationContext()).isRecorderMuted();
				if (spkOn) {
					mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_normal, 0, 0);
					GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(false);
					mAutoMuted.set(false);
				} else {
					mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_touch, 0, 0);
					GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(true);
					mAutoMuted.set(true);
				}
				// stat
				StatReporter.reportEvent("RoomF_memMute", "" + spkOn);
			}
			break;
		// Prefills the dialog with the current name when there is one. RoomRenameHandler receives
		// the input.
		case R.id.txt_chatroom_ow_rename:
			hideBottomMenu();
			InputDialog dialog = new InputDialog(getActivity(), null, getActivity()
					.getString(R.string.chat_room_rename), null, getActivity().getString(
					R.string.chat_room_room_name_rename_hit), null, null);
			if (!TextUtils.isEmpty(mRoomInfo.roomName)) {
				dialog.setInputText(mRoomInfo.roomName);
			}
			dialog.setOnInputListener(new RoomRenameHandler(this, dialog));
			dialog.show();
			break;
		// The owner's mute toggles the recorder directly. Unlike the member path, it checks no
		// seat and leaves mAutoMuted unchanged.
		case R.id.txt_chatroom_ow_mute:
			hideBottomMenu();
			boolean spkOn = GroupCallManager.getInstance(getActivity().getApplicationContext()).isRecorderMuted();
			if (spkOn) {
				mOwMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.chatroom_menu_mute_normal, 0, 0);
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(false);
			} else {
				mOwMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.chatroom_menu_mute_touch, 0, 0);
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(true);
			}
			// stat
			StatReporter.reportEvent("RoomF_owMute", "" + spkOn);
			break;
		case R.id.txt_chatroom_ow_lock:
			hideBottomMenu();
			// isLocked 1 asks for confirmation before unlocking. Any other value opens a
			// password-mode input whose text goes to RoomPasswordVerifier.
			if (mRoomInfo.isLocked == 1) {
				CommonDialog dialog1 = new CommonDialog(getActivity());
				dialog1.setMessageText(getString(R.string.chat_room_room_name_unlock_hit));
				dialog1.setNegativeButton(getString(R.string.cancel), null);
				dialog1.setPositiveButton(getString(R.string.ok),
						new LeaveRoomClickListener(this, dialog1));
				dialog1.showDialog();
			} else {
				InputDialog dialog2 = new InputDialog(getActivity(), null, getActivity().getString(R.string.chat_room_room_name_lock_title), null,
						getActivity().getString(R.string.chat_room_room_name_lock_hit), null, null);
				dialog2.setOnInputListener(new RoomPasswordVerifier(this, dialog2));
				dialog2.setPasswordMode();
				dialog2.show();
			}
			// stat
			StatReporter.reportEvent("RoomF_owLock", null);
			break;
		default:
			break;
		}

	}

	/**
	 * Under mMicLock, so mFreeSeats and mSelfSeat are read together, it requests a seat when
	 * unseated or releases the user's own seat. A request takes the first entry of mFreeSeats,
	 * whose order comes from the HashMap walk in refreshFreeSeats; for example, free seats [3, 6]
	 * send action 1 for seat 3. Release sends action 2 and, in type 1 rooms, starts the 15-second
	 * countdown that blocks direct takes in onItemClick. With no free seat, a toast is shown.
	 */
	private void takeOrReleaseMic() {
		if (mMicActionAllowed) {
			hideBottomMenu();
			synchronized (mMicLock) {
				if (mSelfSeat == 0) {
					if (mFreeSeats.isEmpty()) {
						Toast.makeText(getActivity(), R.string.chatroom_no_free_seat, Toast.LENGTH_SHORT).show();
					} else {
						sendSeatAction(mRoomInfo.roomId, mFreeSeats.get(0), (short) 1);
					}
				} else {
					sendSeatAction(mRoomInfo.roomId, mSelfSeat, (short) 2);
					// 客服房间下麦后开始倒计时
					if (mRoomInfo.type == 1) {
						startCountdown();
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideBottomMenu();
		MicUserStatus micStatus = mMicUserStatuses.get((short) (position + 1));
		if (mRoomInfo.ownerUid == mMyUid) {
			if (micStatus.uid != 0) {
				showOccupiedSeatMenu(micStatus, (short) (position + 1));
			} else {
				showFreeSeatMenu(micStatus, (short) (position + 1));
			}
		} else {
			if (micStatus.uid != 0 && micStatus.uid != mMyUid) {
				ContactNavigator.openContact(getActivity(), micStatus.uid, 0L);
			} else if (micStatus.uid != 0) {
				takeOrReleaseMic();
			} else if (mCountdownSeconds <= 0 && micStatus.status == 4) {
				//send takemic request
				sendSeatAction(mRoomInfo.roomId, (short) (position + 1), (short) 1);
			}
		}
	}

	final void fetchMicStatus() {
		// Only sends the request; seat statuses come back through the call listeners.
		GroupCallManager.getInstance(getActivity().getApplicationContext()).getChatRoomMicStatus(mRoomInfo.roomId);
	}

	// 发离开房间的协议
	private void sendRoomLeave(long rid) {
		GroupCallManager.getInstance(getActivity().getApplicationContext()).logoutRoom(rid);
	}

	//显示已经有人上麦的seat的点击menu
	private void showOccupiedSeatMenu(MicUserStatus userStatus, short seatNumber) {
		// Items in order: profile; an enable or disable mic item, only in type 1 and 2 rooms and
		// only for seat status 2 or 1; kick from mic; kick from room. So there are three or four
		// items, and MicActionListener receives the seat status and number to read the choice.
		ActionSheetDialog2 menu = new ActionSheetDialog2(getActivity());
		menu.addItem(R.string.room_micseat_menu_profile);
		if (mRoomInfo.type == 1 || mRoomInfo.type == 2) {
			switch (userStatus.status) {
			case 1:
				menu.addItem(R.string.room_micseat_menu_disable_mic);
				break;
			case 2:
				menu.addItem(R.string.room_micseat_menu_enable_mic);
				break;
			default:
				break;
			}
		}
		menu.addItem(R.string.room_micseat_menu_kick_mic);
		menu.addItem(R.string.room_micseat_menu_kick);
		menu.setCancelItem(R.string.cancel);
		menu.setOnActionListener(new MicActionListener(this, userStatus, seatNumber));
		menu.show();
	}

	private void setSeatStatus(int status) {
		// Sends status as the chat room role for this room, the same call enterRoom makes with
		// role 1.
		GroupCallManager.getInstance(getActivity().getApplicationContext()).setChatRoomRole(mRoomInfo.roomId, status);
	}

	private void showFreeSeatMenu(MicUserStatus userStatus, short seatNumber) {
		// Type 0 rooms have no free-seat menu. Status 3 offers unlock, status 4 offers lock, and
		// any other status offers only cancel.
		if (mRoomInfo.type != 0) {
			ActionSheetDialog2 menu = new ActionSheetDialog2(getActivity());
			switch (userStatus.status) {
			case 3:
				menu.addItem(R.string.room_freeseat_menu_unlock);
				break;
			case 4:
				menu.addItem(R.string.room_freeseat_menu_lock);
				break;
			default:
				break;
			}
			menu.setCancelItem(R.string.cancel);
			menu.setOnActionListener(new MicStatusActionListener(this, userStatus, seatNumber));
			menu.show();
		}
	}

	/**
	 * search uid in contacts db, then in contactinfo db.
	 * if fail, it will notify uid to pull user_info, and when pull callbacks,
	 * we'll refresh all possible uid's info.
	 */
	SimpleContactStruct findContact(int uid) {
		// Returns null when neither store knows the uid. The uid is then added to mPendingUids and
		// the retry is rescheduled for 500 ms later. Removing before posting merges a burst of
		// misses into one flush: three misses within 500 ms lead to a single retry, 500 ms after
		// the last one.
		SimpleContactStruct ci = null;
		if (((ci = ContactManager.getInstance().getSimpleContact(uid)) == null)) {
			ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(getActivity(), uid);
			if (contactInfo != null) {
				ci = new SimpleContactStruct();
				ci.copyFrom(contactInfo, null);
			} else {
				synchronized (mPendingUids) {
					mPendingUids.add(Integer.valueOf(uid));
				}
				MainHandler.getHandler().removeCallbacks(mRetryQueryRunnable);
				MainHandler.getHandler().postDelayed(mRetryQueryRunnable, 500);
			}
		}
		return ci;
	}

	/**
	 * Posted on MainHandler by findContact after a lookup miss.
	 */
	private Runnable mRetryQueryRunnable = new PendingUidFlusher(this);

	Runnable mSeatRefreshRunnable = new HideTipRunnable(this);

	Runnable mLaunchRunnable = new ClearTipRunnable(this);

	/**
	 * Added with addRoomListener in onCreateView and onYYCreate; removed in onDestroy and
	 * unregisterListeners.
	 */
	private GroupCallListenerAdapter mCallStateListener = new ChatRoomCallListener(this);

	/**
	 * Makes the same listener removals as onDestroy but leaves the earpiece receiver and the
	 * sensor in place, so callers can stop room callbacks before the fragment is destroyed.
	 */
	public void unregisterListeners() {
		GroupCallManager.getInstance(getActivity().getApplicationContext()).removeRoomListener(mCallStateListener);
		GroupCallManager.getInstance(getActivity().getApplicationContext()).removeCallListener(mCallEventListener);
		LinkdFacade.removeConnListener(this);
	}

	/**
	 * Added with addCallListener next to mCallStateListener and removed alongside it.
	 */
	private GroupCallStateListener mCallEventListener = new GroupCallListener(this);

	/**
	 * Password prompt for entering sir. PasswordEnterCallback receives the entry, and the cancel
	 * and ok labels are passed as the last two arguments.
	 */
	void confirmEnterRoom(RoomInfo sir) {
		String title = getResources().getString(R.string.chat_room_dialog_title);
		String hint = getResources().getString(R.string.chat_room_room_name_lock_hit);
		String hint2 = getResources().getString(R.string.ok);
		String hint3 = getResources().getString(R.string.cancel);
		InputDialog confirm = new InputDialog(getActivity(), new PasswordEnterCallback(this, sir),
				title, null, hint, hint3, hint2);
		confirm.setPasswordMode();
		confirm.show();
	}

	/**
	 * Logs in with the typed password, mode byte 0 and invite timestamp 0, unlike the byte 1
	 * invite path in handleIntent. Here the progress is hidden only when the login call throws.
	 */
	void joinRoomWithPassword(RoomInfo info, String password) {
		((BaseActivity) getActivity()).showProgress(R.string.chat_room_entering_room);
		GroupCallManager gcm = GroupCallManager.getInstance(getActivity());
		try {
			boolean iAmOw = (info.ownerUid == mMyUid);
			gcm.loginChatroom(iAmOw, info.roomId, password, (byte) 0, 0);
		} catch (RemoteException | YYServiceUnboundException e) {
			((BaseActivity) getActivity()).hideProgress();
		}
	}

	/**
	 * Scans the seats under mMicLock and returns the first seat key whose uid matches, or 0 when
	 * none does. Passing 0 matches an empty seat, because empty seats carry uid 0.
	 */
	int findSeatByUid(int uid) {
		synchronized (mMicLock) {
			for (Map.Entry<Short, MicUserStatus> entry : mMicUserStatuses.entrySet()) {
				short seat = entry.getKey();
				MicUserStatus value = entry.getValue();
				if (value.uid == uid) {
					return seat;
				}
			}
		}
		return 0;
	}

	@Override
	public void onLinkdConnStat(int result) {
		Log.d(TAG, "onLinkdConnStat " + result);
		// Result 0 marks linkd as connected. Result 2 marks it as down, sets mReLogin, rejoins the
		// chat room and pulls media group info again. Other results change nothing.
		if (result == 0) {
			mLinkdConnected = true;
		} else if (result == 2) {
			// 重新登录并刷新房间
			mLinkdConnected = false;
			Log.d(TAG, "start relogin...");
			mReLogin = true;
			GroupCallManager.getInstance(getActivity().getApplicationContext()).joinChatRoomInside();
			unbindRoomCall();
		}
	}

	// 刷新空闲麦位和自己所在的麦位
	final void refreshFreeSeats() {
		// Walks the seat map in HashMap order. Every entry not held by this user resets mSelfSeat
		// to 0 and, if its status is 4, is added to mFreeSeats. The first entry held by this user
		// sets mSelfSeat and ends the walk, so seats visited after it are not collected. Example:
		// walk order 1..8, user on seat 4, seats 2 and 6 free gives mFreeSeats [2] and mSelfSeat
		// 4.
		mFreeSeats.clear();
		for (Map.Entry<Short, MicUserStatus> entry : mMicUserStatuses.entrySet()) {
			short k = entry.getKey();
			MicUserStatus v = entry.getValue();
			if (v.uid != mMyUid) {
				mSelfSeat = 0;
				if (v.status == 4) {
					mFreeSeats.add(k);
				}
			} else {
				mSelfSeat = k;
				if (mRoomInfo.ownerUid != mMyUid) {
					if (mMemMuteText != null) {
						mMemMuteText.setClickable(true);
					}
				}
				break;
			}
		}
		// Owners are exempt. An unseated member is muted and the member mute item is disabled.
		if (mSelfSeat == 0 && mRoomInfo.ownerUid != mMyUid) {
			GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(true);
			if (mMemMuteText != null) {
				mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.chatroom_menu_mute_touch, 0, 0);
				mMemMuteText.setClickable(false);
			}
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Near needs mProximityNear, which becomes true once any reading above 0 is seen, plus a
		// reading in [0, 0.5) that is below the sensor's maximum. Example: readings 5.0 and then
		// 0.0 on a sensor with maximum 5.0 initialise on the first reading and turn the speaker
		// on, then cover the screen on the second. If the first reading is 0.0, the state stays
		// uninitialised and far.
		final float distance = event.values[0];
		final float maximumRange = event.sensor.getMaximumRange();
		if (mSkipNextSensor) {
			// onPause之后的第一次回调直接跳过
			mSkipNextSensor = false;
		} else {
			if (!mProximityInitialized) {
				mProximityNear = (distance > 0.0f) ? true : false;
				if (mProximityNear) {
					mProximityInitialized = true;
				}
			}
			Log.v(TAG, "distance=" + distance + "; maximum=" + maximumRange);
			boolean isNear = (mProximityNear ? (distance >= 0.0f && distance < PROXIMITY_THRESHOLD && distance < maximumRange)
					: false);
			if (isNear) {
				turnOffSpeaker();
			} else {
				turnOnSpeaker();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Skipped while mMyUid is 0. Otherwise it switches the speaker off, sets the fullscreen window
	 * flag and shows a new full-screen dialog over the room's controls.
	 */
	private void turnOffSpeaker() {
		Log.v(TAG, "turn off speaker");
		if (mMyUid != 0) {
			updateSpeakerIcons();

			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(false);

			mSpeakerOffDialog = new FullscreenTouchDialog(getActivity());
			mSpeakerOffDialog.show();
		}
	}

	/**
	 * With a headset plugged in, the speaker stays off. The fullscreen flag is always cleared and
	 * the cover dismissed.
	 */
	private void turnOnSpeaker() {
		Log.v(TAG, "turn on speaker " + mEarpieceConnected);
		if (!mEarpieceConnected) {
			updateSpeakerIcons();
		}
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (!mEarpieceConnected) {
			GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(true);
		}
		if (mSpeakerOffDialog != null) {
			mSpeakerOffDialog.dismiss();
		}
	}

	/**
	 * Reads the speaker state from GroupCallManager and sets the handsfree icon on whichever
	 * speaker button is visible. It returns early when there is no activity, so sensor and
	 * broadcast paths can call it at any time.
	 */
	final void updateSpeakerIcons() {
		if (getActivity() == null) {
			return;
		}

		boolean spkOn = GroupCallManager.getInstance(getActivity().getApplicationContext()).isSpeakerOn();
		Log.e("ChatRoomFragment", "updateSpeakerStatus isExSpeaker(" + spkOn + ")");
		if (mMemSpeakerBtn != null && mMemSpeakerBtn.getVisibility() == View.VISIBLE) {
			mMemSpeakerBtn.setImageResource(spkOn ? R.drawable.icon_handsfree_selected
					: R.drawable.icon_handsfree_unselected);
		}
		if (mOwSpeakerBtn != null && mOwSpeakerBtn.getVisibility() == View.VISIBLE) {
			mOwSpeakerBtn.setImageResource(!spkOn ? R.drawable.icon_handsfree_unselected
					: R.drawable.icon_handsfree_selected);
		}
	}

	/**
	 * Dialog that matches the parent in both dimensions, anchored at the bottom, and shown by
	 * turnOffSpeaker so that it covers the room screen while the phone is near.
	 */
	private class FullscreenTouchDialog extends Dialog {

		public FullscreenTouchDialog(Context context) {
			super(context, R.style.Dialog_Eat_Touch_Fullscreen);
			Window window = getWindow();
			WindowManager.LayoutParams para = window.getAttributes();
			para.height = WindowManager.LayoutParams.MATCH_PARENT;
			para.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(para);
			window.setWindowAnimations(R.style.DialogAnimation);
		}
	}

	/**
	 * ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state right
	 * after registering, and the speaker is set to match.
	 */
	private void registerEarpieceReceiver() {
		mEarpieceReceiver = new EarpieceReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		getActivity().registerReceiver(mEarpieceReceiver, filter);
	}

	private void unregisterEarpieceReceiver() {
		if (mEarpieceReceiver != null && getActivity() != null)
			getActivity().unregisterReceiver(mEarpieceReceiver);
	}

	/**
	 * The platform broadcast uses extra state 0 for unplugged and 1 for plugged. Unplugging turns
	 * the speaker on and plugging turns it off, and each updates the icon of the role's speaker
	 * button. Exceptions, for example with no activity, are logged and dropped.
	 */
	private class EarpieceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			try {
				if (intent.hasExtra("state")) {
					int state = intent.getIntExtra("state", 0);
					if (state == 0) {
						// disConnected
						Log.d(TAG, "earpiece disconnected , trunon speaker ");
						mEarpieceConnected = false;
						GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(true);
						if (mRoomInfo.ownerUid == mMyUid) {
							mOwSpeakerBtn.setImageResource(R.drawable.icon_handsfree_selected);
						} else {
							mMemSpeakerBtn.setImageResource(R.drawable.icon_handsfree_selected);
						}
					} else if (state == 1) {
						// connected
						Log.d(TAG, "earpiece connected , turnoff speaker ");
						mEarpieceConnected = true;
						GroupCallManager.getInstance(getActivity().getApplicationContext()).setSpeakerOn(false);
						if (mRoomInfo.ownerUid == mMyUid) {
							mOwSpeakerBtn.setImageResource(R.drawable.icon_handsfree_unselected);
						} else {
							mMemSpeakerBtn.setImageResource(R.drawable.icon_handsfree_unselected);
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "deal with EarPieceReceiver onreceiver error");
			}

		}

	}

	/**
	 * Answers a name query for room rid through nc. If the room is stored locally, a uid equal to
	 * the owner gets the fixed suggestion string, and any other uid gets the owner's name through
	 * replyUserName. If not, room infos are fetched and RoomListCallback finishes the reply. With
	 * no activity, a detached fragment or an unbound service, nc gets error 8.
	 */
	void replyRoomOwnerName(final long rid, int uid, final NameCallback nc) {
		try {
			if (getActivity() != null && isAdded()) {
				List<RoomInfo> list = ChatRoomDao.getRoomInfos(getActivity().getApplicationContext(), new long[] {rid});
				if (!list.isEmpty()) {
					int ownerUid = list.get(0).ownerUid;
					if (ownerUid == uid) {
						nc.onSuccess(getActivity().getString(R.string.chat_room_room_suggest_him).getBytes());
					} else {
						replyUserName(ownerUid, nc);
					}
				} else {
					try {
						ChatRoomHelper.getRoomInfos2(new long[] {rid}, new RoomListCallback(this, nc));
					} catch (YYServiceUnboundException e) {
						e.printStackTrace();
						nc.onError(8);
					}
				}
			} else {
				nc.onError(8);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the name in contacts, then in the contact info store, and replies at once when it
	 * finds one. Otherwise it pulls user info and lets ContactPullCallback reply. Only a null name
	 * triggers the pull; names are sent as bytes in the platform default charset.
	 */
	void replyUserName(int uid, final NameCallback nc) throws RemoteException {
		// The uid is logged as unsigned, so -1 prints as 4294967295.
		Log.i(TAG, "queryOrPullUserName uid=" + (uid & 0xffffffffL));
		String name = null;

		final SimpleContactStruct ci = ContactManager.getInstance().getSimpleContact(uid);

		if (ci != null) {
			name = ci.name;
		} else {
			ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(getActivity(), uid);
			if (contactInfo != null) {
				name = contactInfo.name;
			}
		}
		if (name != null) {
			nc.onSuccess(name.getBytes());
		} else {
			try {
				UserInfoPuller.getInstance(getActivity()).pullUserInfoByUids(new int[] {uid}, new ContactPullCallback(this, uid, nc));
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
				nc.onError(8);
			}
		}
	}

	/**
	 * Restarts from 15 seconds. CountdownTask first runs after 1 s and then every second, on the
	 * Timer's own background thread rather than the UI thread.
	 */
	final void startCountdown() {
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
			mCountdownTimer = null;
		}
		mCountdownTimer = new Timer();
		mCountdownSeconds = 15;
		mCountdownTimer.schedule(new CountdownTask(this), 1000, 1000);
	}

	void sendSeatAction(final long rid, final short seatNumber, final short action) {
		// This file uses action 1 to take a seat and action 2 to release one.
		GroupCallManager.getInstance(getActivity().getApplicationContext()).updateCallConfig(seatNumber, action);
	}

	/**
	 * Applies the status of the user's own seat in users to the recorder and the member mute item.
	 * Status 2 forces mute and disables the item. Status 1, unless mAutoMuted is already set,
	 * keeps the recorder's current state: muted stays muted and sets mAutoMuted, unmuted stays
	 * unmuted. A null map, a missing entry such as mSelfSeat 0 with no key 0, or any other status
	 * changes nothing.
	 */
	void updateSelfMuteState(Map<Short, MicUserStatus> users) {
		MicUserStatus status = (users != null) ? users.get(mSelfSeat) : null;
		if (status != null && status.status == 2) {
			GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(true);
			if (mMemMuteText != null) {
				mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.chatroom_menu_mute_touch, 0, 0);
				mMemMuteText.setClickable(false);
			}			
		} else if (status != null && status.status == 1 && !mAutoMuted.get()) {
			if (GroupCallManager.getInstance(getActivity().getApplicationContext()).isRecorderMuted()) {
				mAutoMuted.set(true);
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(true);
				if (mMemMuteText != null) {
					mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_touch, 0, 0);					
					mMemMuteText.setClickable(true);
				}
			} else {
				mAutoMuted.set(false);
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(false);
				if (mMemMuteText != null) {
					mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_normal, 0, 0);
					mMemMuteText.setClickable(true);
				}

			}
		}
	}

	/**
	 * Same as updateSelfMuteState, except that status 1 without mAutoMuted always unmutes instead
	 * of keeping a current mute, and users must not be null.
	 */
	void updateSelfMuteStateSimple(Map<Short, MicUserStatus> users) {

		MicUserStatus status = users.get(mSelfSeat);
		if (status != null) {
			if (status.status == 2) {
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(true);
				if (mMemMuteText != null) {
					mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_touch, 0, 0);
					mMemMuteText.setClickable(false);
				}
			} else if (status.status == 1 && !mAutoMuted.get()) {
				GroupCallManager.getInstance(getActivity().getApplicationContext()).setMicMuted(false);
				if (mMemMuteText != null) {
					mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.chatroom_menu_mute_normal, 0, 0);
					mMemMuteText.setClickable(true);
				}
			}
		}
	}
}
