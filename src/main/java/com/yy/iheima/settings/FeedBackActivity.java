/*
 * Collects a feedback title and detail, checks that both are filled in, and sends them in one
 * PostFeedBack request over the link connection, together with account, app, device and SIM
 * details. The response listener is registered under the same key that the send uses, once the
 * activity is ready after login, and onDestroy removes it again. After each send a delayed timeout
 * runnable is posted as the failure path. If the service is unbound, that runnable is posted at
 * once instead.
 */
package com.yy.iheima.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.EditTextLengthIndicate;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.pcs.PostFeedBack;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.PhoneStateUtil;
import com.yy.sdk.util.SdkConfig;
import com.yy.sdk.util.TelephonyInfo;

import sg.bigo.R;

public class FeedBackActivity extends BaseActivity {
	static final String TAG = FeedBackActivity.class.getSimpleName();

	private MutilWidgetRightTopbar mTopBar;

	private EditText mFeedBackTitle;
	private EditText mFeedBackDetail;
	private EditTextLengthIndicate mIndicateTitle;
	private EditTextLengthIndicate mIndicateDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		mFeedBackTitle = (EditText) findViewById(R.id.et_feedback_title);
		// The same resource value feeds both the length filter and the indicator, so the counter's
		// limit matches the hard cap on input; the detail field below follows the same pattern.
		mFeedBackTitle.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(getResources().getInteger(R.integer.length_feedback_title)) });
		mIndicateTitle = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_title);
		mIndicateTitle.bindEditText(mFeedBackTitle, getResources().getInteger(R.integer.length_feedback_title));

		mFeedBackDetail = (EditText) findViewById(R.id.et_feedback_detail);
		mFeedBackDetail.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(getResources().getInteger(R.integer.length_feedback_detail))});
		mIndicateDetail = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_detail);
		mIndicateDetail.bindEditText(mFeedBackDetail, getResources().getInteger(R.integer.length_feedback_detail));
		initTopBar();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must use the same key and listener object as the registration in onReadyAfterLogin, or
		// the handler stays registered after the activity is gone.
		YYGlobals.getStateManager().unregisterHandler(528669, feedbackListener);
	}
	
	@Override
	protected void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		YYGlobals.getStateManager().registerHandler(528669, feedbackListener);
	}
	
	private void initTopBar() {
		mTopBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		mTopBar.setTitle(R.string.feedback);
		LayoutInflater inflater = LayoutInflater.from(this);
		View right = inflater.inflate(
				R.layout.topbar_right_textview, null);
		View sendSubmit = (RelativeLayout) right.findViewById(R.id.right_single_layout);
		mTopBar.addRightView(sendSubmit, true);
		sendSubmit.setOnClickListener(new FeedBackClickListener(this));
	}
	/**
	 * Field initializers run before onCreate, so both objects already exist and hold this activity
	 * before the listener is registered or any request is sent.
	 */
	Runnable timeoutRunnable = new FeedBackFailRunnable(this);
	LinkdHandler feedbackListener = new FeedBackProtocolCallback(this);

	/**
	 * The title is checked first, so when both fields are empty only the title prompt appears;
	 * nothing is built or sent until both fields hold text.
	 */
	final void onHandoffRequested() {
		if (TextUtils.isEmpty(mFeedBackTitle.getText())) {
			showDialog(0, R.string.feedback_title_hint, null);
		} else if (TextUtils.isEmpty(mFeedBackDetail.getText())){
			showDialog(0, R.string.feedback_detail_empty, null);
		} else {
			try {
				showProgressDialog(R.string.uploading_avatar);
				PostFeedBack req = new PostFeedBack();
				// The cast keeps only the low 32 bits of the millisecond clock, so the id wraps
				// around and can be negative.
				req.seqId = (int) System.currentTimeMillis();
				req.uid = ConfigOutlets.getUid();
				req.appId = ConfigOutlets.getAppId();
				req.phoneNo = PhoneNumUtil.phoneToLong(ConfigOutlets.getFormattedPhone());
				req.ip = ConfigOutlets.getClientIp();

				req.title = mFeedBackTitle.getText().toString();
				req.detail = mFeedBackDetail.getText().toString();

				// If the package lookup fails, clientVersion and buildCode keep whatever the new
				// request started with, and the send still goes ahead.
				try {
					PackageInfo pkg = this.getPackageManager().getPackageInfo(getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
					req.clientVersion = pkg.versionName;
					req.buildCode = pkg.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				req.mobileOsType = 2;
				// The Build fields go through valueOrEmpty, so none of them reaches the request as
				// null.
				req.mobileOsVersion = valueOrEmpty(Build.VERSION.RELEASE);
				req.manufacturer = valueOrEmpty(Build.MANUFACTURER);
				req.model = valueOrEmpty(Build.MODEL);
				req.extras.put("FINGERPRINT", valueOrEmpty(Build.FINGERPRINT));
				TelephonyInfo tinfo = TelephonyInfo.getInstance(this.getApplicationContext());
				req.extras.put("sim-default", String.valueOf(tinfo.getDefaultSim()));
				// Per-slot SIM ids are added only on dual-SIM devices; a single-SIM request
				// carries only sim-default.
				if (tinfo.isDualSim()) {
					req.extras.put("sim-1", String.valueOf(tinfo.getSim1Id()));
					req.extras.put("sim-2", String.valueOf(tinfo.getSim2Id()));
				}
				req.extras.put("imsi", valueOrEmpty(PhoneStateUtil.getImsi(this)));
				req.extras.put("countryISO", valueOrEmpty(PhoneStateUtil.getCountryIso(this)));
				req.extras.put("rom", valueOrEmpty(SdkConfig.getRom()));
				req.extras.put("romVersion", valueOrEmpty(SdkConfig.getRomVersion()));
				BigoLog.debug(TAG, "LbsFeedBack.doExecute, PCS_PostFeedBackReq = " + req.toString());
				// The timeout is posted only after sendRaw returns. If the service is unbound, the
				// catch below runs the fail path at once.
				LinkdFacade.sendRaw(
						ProtoPacker.pack(PostFeedBack.uri, req).array(),
						528669);
				// fails the upload if no answer arrives in time
				MainHandler.getHandler().postDelayed(timeoutRunnable,
						ConnectionTimeouts.requestTimeout);

			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
				// Any unbound-service failure inside the try block, including one from the
				// ConfigOutlets reads, leads here and triggers the failure path without the delay.
				MainHandler.getHandler().post(timeoutRunnable);
			}
		}
	}
	
	/**
	 * Maps null to the empty string and returns any other value unchanged.
	 */
	private String valueOrEmpty(String item) {
		return (item == null) ? "" : item;
	}

}
