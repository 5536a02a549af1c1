/*
 * Shows one dial-back balance (the status value read with code 2, in whole units of 60) and an
 * invite button that hands off to DialBackUtils.checkNetworkAndShare. onCreate fills the fee text,
 * falling back to 20 when the service is unbound. On binding, showFeedDialog draws the balance and
 * registers a GainChargeListener on the application context for charge-refresh broadcasts, and
 * onDestroy unregisters it.
 */
package com.yy.iheima.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.chat.call.DialBackUtils;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.imageview.NumberImageView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.iheima.outlets.IntentConstants;
import android.content.IntentFilter;

import sg.bigo.R;

public class DialbackGainChargeActivity extends BaseShareActivity implements
		View.OnClickListener {
	private NumberImageView numberView;
	private Button inviteButton;
	private DefaultRightTopBar topBar;
	/**
	 * Set on first registration and reset to null in onDestroy after unregistering.
	 */
	private GainChargeListener chargeListener;

	/**
	 * Minutes are read and the listener is added only after binding, because DialbackCallLet throws
	 * while unbound.
	 */
	@Override
	public void onServiceBound() {
		super.onServiceBound();
		topBar.onServiceBound();
		try {
			showFeedDialog();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialback_gain_charge);

		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(getString(R.string.dialback_call_suggest_gain_charge_title));

		numberView = (NumberImageView) findViewById(R.id.iv_number_view);
		inviteButton = (Button) findViewById(R.id.btn_invite);
		inviteButton.setOnClickListener(this);
		TextView feeText = (TextView) findViewById(R.id.tv_description);
		// The catch below keeps this value when the service is unbound, and nothing refreshes the
		// fee text after binding.
		int fee = 20;
		try {
			fee = DialbackCallLet.getCallInfoByType(3);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		feeText.setText(getResources().getString(
				R.string.dialback_call_suggest_gain_charge_suggest, fee));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite:
			DialBackUtils.checkNetworkAndShare(this);

			break;
		default:
			break;
		}
	}

	private void showFeedDialog() throws YYServiceUnboundException {
		// The balance is drawn first. The null check then allows only one registration even if
		// onServiceBound runs again.
		refreshChargeMinutes();
		if (chargeListener == null) {
			chargeListener = new GainChargeListener(this);
			getApplicationContext().registerReceiver(chargeListener,
					new IntentFilter(IntentConstants.DIALBACK_CALL_CHARGE_REFRESH_ACTION));
		}

	}

	@Override
	protected void onDestroy() {
		if (chargeListener != null) {
			// The listener may have unregistered itself already, on a broadcast after finish().
			try {
				getApplicationContext().unregisterReceiver(chargeListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			chargeListener = null;
		}
		super.onDestroy();
	}

	final void refreshChargeMinutes() throws YYServiceUnboundException {
		// Integer division truncates, so a value of 130 appears as 2.
		int inviteMinutes = DialbackCallLet.getDialbackStatusByCode(2) / 60;
		numberView.setNumber(inviteMinutes, false);
	}

}
