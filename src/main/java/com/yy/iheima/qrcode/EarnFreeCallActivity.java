/*
 * Shows dial-back minute balances (a total plus separate red-packet and invite amounts) and two
 * rows that open the red-packet and invite screens. onCreate wires the views and fills the
 * invite-fee text. onServiceBound does a first refresh and registers a broadcast receiver for
 * charge-refresh intents, and onResume re-reads the balances whenever the service is bound. Every
 * balance comes from DialbackCallLet inside refreshChargeMinutes. All three getters run before any
 * setText, so when the service is unbound the exception leaves the previous text in place.
 */
package com.yy.iheima.qrcode;

import com.yy.iheima.outlets.YYGlobals;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.DialbackGainChargeActivity;
import com.yy.iheima.widget.imageview.NumberImageView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.iheima.outlets.IntentConstants;
import android.content.IntentFilter;

import sg.bigo.R;

public class EarnFreeCallActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Evaluates to the class name of the gain-charge screen without its package.
	 */
	public static final String DIALBACK_ACTIVITY_NAME = DialbackGainChargeActivity.class
			.getSimpleName();
	public static final String RED_PACKET_FEE_EVENT = "Red_Packet_Fee_Get";

	private NumberImageView numberView;
	private RelativeLayout redPacketLayout;
	private RelativeLayout inviteLayout;
	private TextView redPacketText;
	private TextView inviteText;
	private DefaultRightTopBar topBar;
	private EarnFreeCallChargeListener feeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_free_calls);
		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitleRes(R.string.dialback_call_suggest_gain_charge_title);

		numberView = (NumberImageView) findViewById(R.id.iv_number_view);
		redPacketText = (TextView) findViewById(R.id.tv_my_dialback_red_packet);
		inviteText = (TextView) findViewById(R.id.tv_my_dialback_invite);
		redPacketLayout = (RelativeLayout) findViewById(R.id.rl_my_dialback_red_packet);
		inviteLayout = (RelativeLayout) findViewById(R.id.rl_my_dialback_invite);
		redPacketLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);

		TextView inviteFeeText = (TextView) findViewById(R.id.dialback_invite_fee);
		// The catch below keeps this fallback of 20 when the service is not yet bound at creation;
		// the fee text is not updated again after binding.
		int inviteFee = 20;
		try {
			inviteFee = DialbackCallLet.getCallInfoByType(3);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		inviteFeeText.setText(getResources().getString(
				R.string.dialback_call_suggest_gain_charge_suggest, inviteFee));
	}

	/**
	 * Refreshes the minutes and registers the charge listener only once the service is bound,
	 * since DialbackCallLet calls throw until then.
	 */
	@Override
	public void onServiceBound() {
		super.onServiceBound();
		topBar.setRightVisible(true);
		topBar.onServiceBound();
		try {
			registerFeeListener();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before binding, this resume-time refresh is skipped; onServiceBound performs that first
		// refresh instead.
		if (YYGlobals.isBound()) {
			try {
				refreshChargeMinutes();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two rows reach the default branch, and nothing is started.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_my_dialback_red_packet:
			intent.setClass(v.getContext(), QRCodeRedPacketActivity.class);
			v.getContext().startActivity(intent);
			break;
		case R.id.rl_my_dialback_invite:
			intent.setClass(v.getContext(), DialbackGainChargeActivity.class);
			v.getContext().startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void registerFeeListener() throws YYServiceUnboundException {
		// The balances are drawn before registering, so they are current even if no refresh
		// broadcast ever arrives. The null check stops a repeated onServiceBound from registering
		// a second receiver.
		refreshChargeMinutes();
		if (feeListener == null) {
			feeListener = new EarnFreeCallChargeListener(this);
			// This receiver belongs to the application context, not to this activity, so onDestroy
			// must unregister it or it stays registered.
			getApplicationContext().registerReceiver(feeListener,
					new IntentFilter(IntentConstants.DIALBACK_CALL_CHARGE_REFRESH_ACTION));
		}

	}

	@Override
	protected void onDestroy() {
		if (feeListener != null) {
			// The listener may have unregistered itself already, on a broadcast after finish().
			try {
				getApplicationContext().unregisterReceiver(feeListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			feeListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Not private, so it can be called from outside this class within the package. Each raw value
	 * is integer-divided by 60 and truncated, so 150 shows as 2 and 59 as 0.
	 */
	final void refreshChargeMinutes() throws YYServiceUnboundException {
		int inviteMinutes = DialbackCallLet.getDialbackStatusByCode(2) / 60;
		int redpacketMinutes = DialbackCallLet.getDialbackStatusByCode(4) / 60;
		int totalMinutes = DialbackCallLet.getCallFlag() / 60;
		numberView.setNumber(totalMinutes, false);
		redPacketText.setText(getString(
				R.string.dialback_call_suggest_charge_minutes, redpacketMinutes));
		inviteText.setText(getString(
				R.string.dialback_call_suggest_charge_minutes, inviteMinutes));
	}
}
