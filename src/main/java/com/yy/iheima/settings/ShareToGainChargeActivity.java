/*
 * Screen that lists share rows and invite rows, each with a bonus label, and shows a number
 * derived from dial-back status codes. onCreate builds the rows once through getProgressDialog,
 * which reads the two bonus values, adds share rows chosen by the phone prefix, then adds invite
 * rows for installed send targets whose types were not already used as share rows. After login,
 * onReadyAfterLogin registers a broadcast receiver and two dial-back listeners; service callbacks
 * such as onGiftFee and onError post delayed tasks on mHandler. packageNames and shareIntents are
 * parallel lists filled by loadShareTargets and read by shareToPlatform.
 */
package com.yy.iheima.settings;

import com.yy.iheima.outlets.ConfigOutlets;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.DialBackPrefs;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.ShareEntryView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.dialback.AppShareGiftFeeListener;
import com.yy.sdk.outlet.DialbackCallLet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sg.bigo.R;

/**
 * Implements AppShareGiftFeeListener so fee results and errors can be delivered to this activity,
 * which then defers its handling to mHandler.
 */
public class ShareToGainChargeActivity extends BaseShareActivity implements AppShareGiftFeeListener {
	public static final String SUGGEST_TEXT_RESOURCE = "suggest_text_resource";
	public static final String MONTHLY_PREFIX = "monthly_";
	private static final long LAST_CALL_INTERVAL_MS = 900000; // 15 minutes
	private DefaultRightTopBar topBar;
	private TextView numberView;
	private TextView rightSuggest;
	private LinearLayout shareGroup;
	private LinearLayout inviteGroup;
	Context context;
	private TextView shareTip;
	private TextView inviteTip;
	private int callBonus;
	private boolean receiverRegistered = false;
	/**
	 * Starts at -1 so that the first count computed in onInviteRejected normally differs from it,
	 * which forces the text to be set and the animation to run.
	 */
	private int lastNumber = -1;
	/**
	 * Registered only in onReadyAfterLogin; receiverRegistered records that, so onDestroy
	 * unregisters it only if registration happened.
	 */
	BroadcastReceiver chargeReceiver = new ShareChargeReceiver(this);
	/**
	 * Holds share rows only (entry type 1), keyed by the string from getPlatformName;
	 * setShareChecked looks rows up here.
	 */
	private Map<String, ShareEntryView> shareViews = new HashMap<String, ShareEntryView>();
	/**
	 * Filled by addShareEntries with the types shown as share rows; addInviteEntries removes these
	 * types so no type appears in both groups.
	 */
	ArrayList<Integer> sharedTypes = new ArrayList<Integer>();
	private int shareBonus = 0;
	private int inviteBonus = 0;
	private int onceBonus = 0;
	boolean isFirstTime = false;
	private View.OnClickListener clickListener = new InviteClickListener(this);
	public static final String TAG = ShareToGainChargeActivity.class
			.getSimpleName();
	private static final int SHARE_ENTRY_TYPE = 1;
	private static final int INVITE_ENTRY_TYPE = 2;

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		topBar.onReady();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH");
		// The flag is set right after registering so that onDestroy can pair the unregister with
		// it.
		registerReceiver(chargeReceiver, intentFilter);
		receiverRegistered = true;
		try {
			// The event listener is registered before the login check and the callback listener
			// after it; if any of these calls throws YYServiceUnboundException, the remaining
			// calls are skipped and the error is only logged, while the receiver stays registered.
			registerCallbackOnce();
			if (!LinkdFacade.isLoggedIn()) {
				onInviteRejected();
			}
			registerCallback();
		} catch (YYServiceUnboundException e) {
			BigoLog.error(TAG, "onYYCreate " + e);
		}

		// A new session starts only when the last call is older than the interval; for example, a
		// last call 10 minutes ago gives 600000 ms, which is not greater than 900000, so no
		// session is started.
		if (System.currentTimeMillis() - DialbackCallLet.getLastCallTime() > LAST_CALL_INTERVAL_MS) {
			DialbackCallLet.beginDialbackSession();
		}
	}

	@Override
	protected void onDestroy() {
		// onReadyAfterLogin may never have run, so the receiver is unregistered only when it was
		// registered; any exception is caught so super.onDestroy still runs.
		if (receiverRegistered) {
			try {
				unregisterReceiver(chargeReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialback_share_to_gain_charge);
		context = this;
		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(getString(R.string.dialback_call_suggest_charge_free_gain_charge));
		numberView = (TextView) findViewById(R.id.tv_number_view);
		// Hidden until onInviteRejected computes and shows a count.
		numberView.setVisibility(View.INVISIBLE);
		shareGroup = (LinearLayout) findViewById(R.id.ll_share_group);
		inviteGroup = (LinearLayout) findViewById(R.id.ll_invite_group);
		shareTip = (TextView) findViewById(R.id.tv_tip_share);
		inviteTip = (TextView) findViewById(R.id.tv_tip_invite);

		rightSuggest = (TextView) findViewById(R.id.tv_right_suggest);
		rightSuggest.setText(getString(R.string.credits) + getString(R.string.already_gain_tail));

		// Must run after every view lookup above, because it fills shareGroup and inviteGroup and
		// writes shareTip and inviteTip.
		getProgressDialog();
	}

	@Override
	public IBinder asBinder() {
		// Returns null rather than a binder.
		return null;
	}

	@Override
	public void onGiftFee(int recordId, String fbid, byte type, int fee, int status) throws RemoteException {
		// The fbid is marked activated in prefs at once; the fee handling itself runs 500 ms later
		// on mHandler.
		DialBackPrefs.markActivated(context, fbid);
		mHandler.postDelayed(new ShareFeeTask(this, recordId, fee), 500);
	}

	@Override
	public void onError(int errCode, String errInfo) throws RemoteException {
		// Errors are handled with the same 500 ms delay as fees.
		mHandler.postDelayed(new ShareFeeResultTask(this, errCode, errInfo), 500);
	}

	/**
	 * Sets the three share targets together; a target that has no share row is skipped by
	 * setShareChecked.
	 */
	void updateShareChecks(boolean b) {
		setShareChecked("facebook", b);
		setShareChecked("twitter", b);
		setShareChecked("wx_circle", b);
	}

	final void onInviteRejected() {
		try {
			// The four status values are added and integer-divided by 60; for example 30 + 45 + 60
			// + 15 = 150 gives 2. The view is animated only when that count changes, and if the
			// service is unbound, the view keeps its previous state.
			int fromCall = DialbackCallLet.getDialbackStatusByCode(2);
			int callInMinutes = DialbackCallLet.getDialbackStatusByCode(7);
			int fromCallSms = DialbackCallLet.getDialbackStatusByCode(102);
			int callInMinutesSms = DialbackCallLet.getDialbackStatusByCode(107);
			int count = (callInMinutesSms + callInMinutes + fromCall + fromCallSms) / 60;
			numberView.setVisibility(View.VISIBLE);
			if (lastNumber != count) {
				lastNumber = count;
				numberView.setText(String.valueOf(lastNumber));
				Animation animation = AnimationUtils
						.loadAnimation(this, R.anim.push_up_in);
				numberView.startAnimation(animation);
			}
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads both bonuses, then relabels every ShareEntryView in both groups and resets its
	 * entry type; instanceof skips the divider views that addEntry inserts.
	 */
	final void openRadar() {
		onHandoffRequested();
		int count = shareGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = shareGroup.getChildAt(i);
			if (view instanceof ShareEntryView) {
				ShareEntryView entry = (ShareEntryView) view;
				if (shareBonus > 0)
					entry.setBonusText("+" + shareBonus);
				else
					entry.setBonusText("");
				entry.setEntryType(SHARE_ENTRY_TYPE);
			}
		}
		count = inviteGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = inviteGroup.getChildAt(i);
			if (view instanceof ShareEntryView) {
				ShareEntryView entry = (ShareEntryView) view;
				if (inviteBonus > 0)
					entry.setBonusText("+" + inviteBonus);
				else
					entry.setBonusText("");
				entry.setEntryType(INVITE_ENTRY_TYPE);
			}
		}
		// Chooses the tip text the same way setupShareState does, using the onceBonus and
		// callBonus values from its last run; if the phone number is null or unavailable, the tips
		// keep their current text.
		String country = null;
		try {
			country = ConfigOutlets.getFormattedPhone();
		} catch (YYServiceUnboundException e1) {
			e1.printStackTrace();
		}
		if (country != null) {
			// A number such as "+8613..." or "+1..." selects the _intl strings, and any other
			// prefix, such as "+91...", selects the _india strings; a share bonus of zero or less
			// then replaces the share tip.
			if (country.startsWith("+86") || country.startsWith("+1")) {
				shareTip.setText(getString(R.string.first_share_call_intl, shareBonus, onceBonus, callBonus));
				inviteTip.setText(getString(R.string.invite_call_intl, inviteBonus));
			} else {
				shareTip.setText(getString(R.string.first_share_call_india, shareBonus, onceBonus, callBonus));
				inviteTip.setText(getString(R.string.invite_call_india, inviteBonus));
			}
			if (shareBonus <= 0) {
				shareTip.setText(getString(R.string.share_bonus_zero_tip));
			}
		}

	}

	private void onHandoffRequested() {
		// Both bonuses are read here, and the row labels and tips use them, so this must run
		// before those are built.
		shareBonus = DialbackCallLet.getFallbackRoute();
		inviteBonus = DialbackCallLet.getDialbackRoute();
	}

	private void getProgressDialog() {
		onHandoffRequested();
		// Order matters: addShareEntries fills sharedTypes and shareViews, addInviteEntries
		// excludes the types in sharedTypes, and setupShareState sets checks through shareViews.
		addShareEntries();
		addInviteEntries();
		setupShareState();
	}

	private void addShareEntries() {
		String country = null;
		try {
			country = ConfigOutlets.getFormattedPhone();
		} catch (YYServiceUnboundException e1) {
			e1.printStackTrace();
		}
		// Numbers starting with "+86" get only type 3; others get type 2 and, when canShareToFacebook
		// allows, type 1 first. Each added type is recorded in sharedTypes for addInviteEntries to
		// exclude.
		if (country != null && country.startsWith("+86")) {
			addEntry(shareGroup, showProgressDialogWithMaxNow(3, shareBonus, 1));
			sharedTypes.add(3);
		} else {
			// A null or unavailable phone number also takes this branch.
			if (canShareToFacebook()) {
				addEntry(shareGroup, showProgressDialogWithMaxNow(1, shareBonus, 1));
				sharedTypes.add(1);
			}
			addEntry(shareGroup, showProgressDialogWithMaxNow(2, shareBonus, 1));
			sharedTypes.add(2);
		}
	}

	final void setupShareState() {
		// Both values are reset on each call, so onceBonus is 1 only while the stored "once" state
		// is 1.
		onceBonus = 0;
		callBonus = 1;
		Map<?, ?> states = DialBackPrefs.getChannelStates(this);
		// The value is cast to Integer, so the prefs map must hold Integer values under "once". A
		// state of 1 leaves rows unchecked with onceBonus 1, a state of 0 checks them, and any
		// other value leaves them unchecked. A missing state also leaves them unchecked and sets
		// isFirstTime.
		Integer state = (Integer) states.get("once");
		if (state != null) {
			isFirstTime = false;
			if (state == 1) {
				onceBonus = 1;
				updateShareChecks(false);
			} else if (state == 0) {
				updateShareChecks(true);
			} else {
				updateShareChecks(false);
			}
		} else {
			isFirstTime = true;
			updateShareChecks(false);
		}

		String country = null;
		try {
			country = ConfigOutlets.getFormattedPhone();
		} catch (YYServiceUnboundException e2) {
			e2.printStackTrace();
		}
		if (country != null) {
			if (country.startsWith("+86") || country.startsWith("+1")) {
				shareTip.setText(getString(R.string.first_share_call_intl, shareBonus, onceBonus, callBonus));
				inviteTip.setText(getString(R.string.invite_call_intl, inviteBonus));
			} else {
				shareTip.setText(getString(R.string.first_share_call_india, shareBonus, onceBonus, callBonus));
				inviteTip.setText(getString(R.string.invite_call_india, inviteBonus));
			}
			if (shareBonus <= 0) {
				shareTip.setText(getString(R.string.share_bonus_zero_tip));
			}
		}
	}

	private void addInviteEntries() {
		loadShareTargets(context);
		List<Integer> typeRemain = new ArrayList<Integer>();
		// Builds the distinct share types of the installed targets found by loadShareTargets;
		// packages without an entry in PACKAGE_SHARE_TYPE_MAP are skipped.
		int count = packageNames.size();
		for (int i = 0; i < count; i++) {
			String packageName = packageNames.get(i);
			Integer shareType = PACKAGE_SHARE_TYPE_MAP.get(packageName);
			if (shareType != null && !typeRemain.contains(shareType))
				typeRemain.add(shareType);
		}
		Collections.sort(typeRemain, new IntegerOrderComparator(this));
		// Removes share-row types after sorting; for example, if the sorted list is [1, 2, 5] and
		// sharedTypes is [1, 2], only 5 remains.
		typeRemain.removeAll(sharedTypes);
		count = typeRemain.size();
		for (int i = 0; i < count; i++) {
			View view = showProgressDialogWithMaxNow(typeRemain.get(i), inviteBonus, 2);
			// Types without a name or icon resource produce no view and are left out.
			if (view != null)
				addEntry(inviteGroup, view);
		}

	}

	private void addEntry(ViewGroup parent, View child) {
		// inflate with a parent attaches the divider, so each child after the first gets a divider
		// before it, and n entries get n - 1 dividers.
		if (parent.getChildCount() > 0)
			LayoutInflater.from(this).inflate(R.layout.layout_divider, parent);
		parent.addView(child);
	}

	/**
	 * Builds the entry view for a share type, or returns null if the type has
	 * no name or icon resource.
	 */
	private View showProgressDialogWithMaxNow(int type, int bonus, int entryType) {

		int snRes = getShareNameRes(type);
		int siRes = getShareSmallIconRes(type);
		ShareEntryView view = null;
		if (snRes != 0 && siRes != 0) {

			String name = getString(R.string.dialback_share_by, getString(snRes));
			String shortName = name;
			// App-share types use the invite wording; other types keep the share wording in both
			// name and shortName.
			if (BaseShareActivity.isAppShareType(type)) {
				shortName = getString(R.string.dialback_invite_by, getString(snRes));
			}

			String target = getPlatformName(type);
			view = new ShareEntryView(this);
			view.setTitle(shortName);
			view.setIcon(siRes);
			view.setEntryType(entryType);
			view.setShareType(type);
			// Share rows (1) start unchecked and every other entry type starts checked;
			// setupShareState may change share rows later.
			if (entryType == 1) {
				view.setChecked(false);
			} else {
				view.setChecked(true);
			}
			if (bonus > 0)
				view.setBonusText("+" + bonus);
			else
				view.setBonusText("");
			view.setTarget(target);
			// Only share rows are registered, so updateShareChecks never touches invite rows.
			if (entryType == 1) {
				shareViews.put(target, view);
			}
			view.setOnClickListener(clickListener);
		}
		return view;
	}

	/**
	 * Only types 1, 2 and 3 map to a target; any other type gives an empty string, which
	 * showShareResult treats as having no platform.
	 */
	private String getPlatformName(int type) {
		String target = "";
		switch (type) {
		case 1:
			target = "facebook";
			break;
		case 2:
			target = "twitter";
			break;
		case 3:
			target = "wx_circle";
			break;
		}
		return target;
	}

	/**
	 * packageNames and shareIntents are parallel: the intent at index i targets the package at
	 * index i, and both are cleared and refilled together.
	 */
	private ArrayList<String> packageNames = new ArrayList<String>();
	private ArrayList<Intent> shareIntents = new ArrayList<Intent>();

	void shareToPlatform(int type, String message, String appName) {
		String packageName = getPackageNameByType(type);

		// If the package was not found by loadShareTargets, nothing happens. The stored intent is
		// changed in place, so each call overwrites its EXTRA_TEXT, and a failed start is reported
		// as result 3.
		int index = packageNames.indexOf(packageName);
		if (index != -1) {
			Intent intent = shareIntents.get(index);
			intent.putExtra(Intent.EXTRA_TEXT, message + " " + appName);
			try {
				startActivity(intent);
			} catch (Exception e) {
				showShareResult(type, 3);
			}
		}
	}

	private boolean isSdcardMounted() {
		String state = Environment.getExternalStorageState();
		// True only when external storage reports MEDIA_MOUNTED.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean setShareType(Intent new_intent) {
		boolean hasSdCard = false;
		if (isSdcardMounted()) {
			hasSdCard = true;
			new_intent.setType("image/*");
		} else {
			new_intent.setType("text/plain");
		}
		return hasSdCard;
	}

	private void loadShareTargets(Context context) {
		// Clearing first keeps repeated calls from adding duplicate entries.
		packageNames.clear();
		shareIntents.clear();
		String iconPath = com.yy.iheima.share.ShareFileUtil.getShareDir();
		// The launcher icon is saved as appicon.jpg only when a share directory is available;
		// otherwise image stays null.
		if (iconPath != null) {
			com.yy.iheima.share.ShareFileUtil.saveBitmap(
					BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher),
					com.yy.iheima.util.ImageUtil.getIconSize(context),
					iconPath, "appicon.jpg");// save icon to sdcard
		}

		Intent new_intent = new Intent(Intent.ACTION_SEND);
		Uri image = null;
		if (setShareType(new_intent)) {
			new_intent.setType("image/*");
			if (iconPath != null) {
				image = Uri.fromFile(new File(iconPath, "appicon.jpg"));
				new_intent.putExtra(Intent.EXTRA_STREAM, image);
			}
		}
		new_intent.putExtra(Intent.EXTRA_TEXT, " ");
		new_intent.putExtra(Intent.EXTRA_SUBJECT, "Talkly");
		// The probe intent is used only for this query; each matching activity gets its own
		// explicit-component text/plain intent built below.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(new_intent, 0);
		if (resInfo != null && !resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_TEXT, " ");
				intent.setType("text/plain");
				ActivityInfo activity = info.activityInfo;
				intent.setPackage(activity.packageName);
				intent.setComponent(new ComponentName(activity.packageName, activity.name));

				// Matching is a substring test on the lower-cased package name, and the first
				// matching branch wins; the contains check on packageNames keeps only the first
				// activity for each known package.
				if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.facebook.katana")
						&& !packageNames.contains("com.facebook.katana")) {
					packageNames.add("com.facebook.katana");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.twitter.android")
						&& !packageNames.contains("com.twitter.android")) {
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_platform_short));
					packageNames.add("com.twitter.android");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.facebook.orca")
						&& !packageNames.contains("com.facebook.orca")) {
					packageNames.add("com.facebook.orca");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("jp.naver.line.android")
						&& !packageNames.contains("jp.naver.line.android")) {
					packageNames.add("jp.naver.line.android");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.whatsapp")
						&& !packageNames.contains("com.whatsapp")) {
					packageNames.add("com.whatsapp");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("ru.ok.android")
						&& !packageNames.contains("ru.ok.android")) {
					packageNames.add("ru.ok.android");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.vkontakte.android")
						&& !packageNames.contains("com.vkontakte.android")) {
					// When storage is mounted, this branch switches the intent to an image share
					// and attaches image, which is null if no share directory was available, and
					// then empties the text.
					if (setShareType(intent)) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, image);
					}
					intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Talkly");
					packageNames.add("com.vkontakte.android");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.linkedin.android")
						&& !packageNames.contains("com.linkedin.android")) {
					if (setShareType(intent)) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, image);
					}
					intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Talkly");
					packageNames.add("com.linkedin.android");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.bbm")
						&& !packageNames.contains("com.bbm")) {
					packageNames.add("com.bbm");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.google.android.apps.plus")
						&& !packageNames.contains("com.google.android.apps.plus")) {
					packageNames.add("com.google.android.apps.plus");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.android.mms")
						&& !packageNames.contains("com.android.mms")) {
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_sms_platform));
					packageNames.add("com.android.mms");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.android.contacts")
						&& !packageNames.contains("com.android.contacts")) {
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_sms_platform));
					packageNames.add("com.android.contacts");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.qzone")
						&& !packageNames.contains("com.qzone")) {
					if (setShareType(intent)) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, image);
					}
					intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Talkly");
					packageNames.add("com.qzone");
					shareIntents.add(intent);
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.tencent.mobileqq")
						&& !packageNames.contains("com.tencent.mobileqq")) {
					packageNames.add("com.tencent.mobileqq");
					shareIntents.add(intent);
				}  else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.tencent.mm")) {
					if (activity.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
						packageNames.add("com.tencent.mm");
						shareIntents.add(intent);
					} else if (activity.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
						if (setShareType(intent)) {
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM, image);
						}
						intent.putExtra(Intent.EXTRA_TEXT, "");
						intent.putExtra("Kdescription", "");
						packageNames.add("com.tencent.mm_");
						shareIntents.add(intent);
					}
				} else if (activity.packageName.toLowerCase(Locale.ENGLISH).contains("com.sina.weibo")
						&& !packageNames.contains("com.sina.weibo")) {
					if (setShareType(intent)) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, image);
					}
					intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Talkly");
					packageNames.add("com.sina.weibo");
					shareIntents.add(intent);
				}
			}
		}
	}

	void refreshInviteList(final List<String> newList) {
		// The work runs on mHandler, so callers on other threads do not touch the views directly.
		mHandler.post(new SaveOnceFlagTask(this, newList));
	}

	private void setShareChecked(String target, boolean b) {
		// Does nothing for a target that has no share row, such as one never added for the current
		// phone prefix.
		ShareEntryView view = shareViews.get(target);
		if (view != null) {
			view.setChecked(b);
		}
	}

	private void registerCallback() throws YYServiceUnboundException {
		// The listener holds a reference to this activity, and it is registered on every call to
		// onReadyAfterLogin.
		DialbackCallLet.registerCallBackListener(new ShareGainDialbackCallback(this));
	}

	private void registerCallbackOnce() throws YYServiceUnboundException {
		DialbackCallLet.registerDialbackEventListener(new ShareGainAdCallback(this));
	}

	@Override
	protected void showShareResult(int type, int result) {
		super.showShareResult(type, result);
		// After the base handling, only results 0 and 4 for types that map to a platform register
		// this activity as the "once" text listener, and only if "once" is not yet marked
		// activated in DialBackPrefs.
		if (result == 0 || result == 4) {
			String target = getPlatformName(type);
			if (!TextUtils.isEmpty(target)) {
				boolean isActivated = DialBackPrefs.isActivated(this, "once");
				if (!isActivated) {
					try {
						DialbackCallLet.registerTextListener("once", this);
					} catch (YYServiceUnboundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
