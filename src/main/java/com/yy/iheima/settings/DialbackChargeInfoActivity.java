/*
 * Displays the user's dialback credit balances and links to pages for earning, buying and call
 * rates. onUILastDeinit reads account values from DialbackCallLet, divides each by 60 and fills
 * the balance, current-month and unit labels. It runs on resume when YYGlobals reports a bound
 * service, and after login, which also registers a DialbackChargeCallback. The international bonus
 * sums the free and lasting accounts, the month figure uses the free account alone, and the India
 * figures repeat this with the India kind. Buying opens BuyCreditActivity only when purchase is
 * supported; otherwise a dialog is shown.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.dialback.DialbackConstants;
import com.yy.sdk.outlet.DialbackCallLet;

import sg.bigo.R;

public class DialbackChargeInfoActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = DialbackChargeInfoActivity.class
			.getSimpleName();
	private DefaultRightTopBar mTopBar;
	private Button mGainChargeButton;
	private Button mPurchaseButton;
	private TextView mIntlBonusTextView;
	private TextView mIntlPurchaseTextView;
	private TextView mIndiaBonusTextView;
	private TextView mIntlBonusForMonthTextView;
	private TextView mIndiaBonusForMonthTextView;
	private TextView mIntlBonusCreditUnitTextView;
	private TextView mIntlPurchaseCreditUnitTextView;
	private TextView mIndiaBonusCreditUnitTextView;

	/**
	 * After login, refreshes the top bar, fills the labels and registers the dialback listener; a
	 * YYServiceUnboundException is only printed.
	 */
	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		mTopBar.refreshAfterLogin();
		try {
			onInviteRejected();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialback_charge_info);
		mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		mTopBar.setTitle(getString(R.string.dialback_call_suggest_charge_mycharge_info));
		findViewById(R.id.rl_charge_nevigate_rate).setOnClickListener(this);
		mGainChargeButton = (Button) findViewById(R.id.free_gain_charge);
		mGainChargeButton.setOnClickListener(this);
		mPurchaseButton = (Button) findViewById(R.id.btn_buycredit);
		mPurchaseButton.setOnClickListener(this);
		mIntlBonusTextView = (TextView) findViewById(R.id.tv_intlbonus);
		mIntlPurchaseTextView = (TextView) findViewById(R.id.intl_purchase);
		mIndiaBonusTextView = (TextView) findViewById(R.id.tv_indiabonus);
		mIntlBonusForMonthTextView = (TextView) findViewById(R.id.tv_intlbonus_curmonth);
		mIndiaBonusForMonthTextView = (TextView) findViewById(R.id.tv_indiabonus_curmonth);
		mIntlBonusCreditUnitTextView = (TextView) findViewById(R.id.tv_intlbonus_credit);
		mIntlPurchaseCreditUnitTextView = (TextView) findViewById(R.id.intl_purchase_credit);
		mIndiaBonusCreditUnitTextView = (TextView) findViewById(R.id.tv_indiabonus_credit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buycredit:
			// purchase
			openBuyCredit();
			StatReporter.reportEvent("CharInfo_RateInfo", null);
			break;
		case R.id.free_gain_charge:
			onHandoffRequestedView();
			StatReporter.reportEvent("CharInfo_Earn", null);
			break;
		case R.id.rl_charge_nevigate_rate:
			openRateWebPage();
			StatReporter.reportEvent("CharInfo_Buy", null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Values are read only while the service is bound; otherwise the labels keep their earlier
		// text.
		if (YYGlobals.isBound()) {
			try {
				onUILastDeinit();
			} catch (YYServiceUnboundException e) {
				// An unbind between the check and the reads is logged rather than thrown.
				BigoLog.error(TAG, "setUserBillText error", e);
			}
		}
	}

	/**
	 * Fills the labels first, then registers a new DialbackChargeCallback each time it runs.
	 */
	private void onInviteRejected() throws YYServiceUnboundException {
		onUILastDeinit();
		DialbackCallLet
				.registerDialbackEventListener(new DialbackChargeCallback(this));
	}

	/**
	 * Returns the KIND_SURPLUS total of the free and lasting accounts, before the division by 60.
	 */
	private int openRadar() throws YYServiceUnboundException {
		int intlBonus = DialbackCallLet.getDialbackValueForPair(
				DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_SURPLUS)
				+ DialbackCallLet.getDialbackValueForPair(
						DialbackConstants.ACCOUNT_LASTING, DialbackConstants.KIND_SURPLUS);
		return intlBonus;
	}

	/**
	 * Returns the free account's KIND_SURPLUS value alone, before the division by 60.
	 */
	private int onHandoffRequested() throws YYServiceUnboundException {
		int intlBonus = DialbackCallLet.getDialbackValueForPair(
				DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_SURPLUS);
		return intlBonus;
	}

	final void onUILastDeinit() throws YYServiceUnboundException {
		// Integer division truncates, e.g. a raw 119 shows as 1 and a raw 59 shows as 0.
		int intlBonus = openRadar() / 60;
		int intlBonusForMonth = onHandoffRequested() / 60;
		int intlPurchase = DialbackCallLet.getDialbackValueForPair(
				DialbackConstants.ACCOUNT_PURCHASED, DialbackConstants.KIND_SURPLUS) / 60;
		int indiaBonus = (DialbackCallLet.getDialbackValueForPair(
				DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_INDIA_SURPLUS) + DialbackCallLet
				.getDialbackValueForPair(DialbackConstants.ACCOUNT_LASTING,
						DialbackConstants.KIND_INDIA_SURPLUS)) / 60;
		int indiaBonusForMonth = DialbackCallLet.getDialbackValueForPair(
				DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_INDIA_SURPLUS) / 60;
		mIntlBonusTextView.setText(String.valueOf(intlBonus));
		// Values above zero use credits_for_cur_month, and zero or below use credit_for_cur_month;
		// both are formatted with the number.
		String intlBonusForMonthStr = intlBonusForMonth > 0 ? getString(
				R.string.credits_for_cur_month, intlBonusForMonth) : getString(
				R.string.credit_for_cur_month, intlBonusForMonth);
		mIntlBonusForMonthTextView.setText(intlBonusForMonthStr);
		mIntlPurchaseTextView.setText(String.valueOf(intlPurchase));
		mIndiaBonusTextView.setText(String.valueOf(indiaBonus));
		String indiaBonusForMonthStr = indiaBonusForMonth > 0 ? getString(
				R.string.credits_for_cur_month, indiaBonusForMonth) : getString(
				R.string.credit_for_cur_month, indiaBonusForMonth);
		mIndiaBonusForMonthTextView.setText(indiaBonusForMonthStr);
		mIntlBonusCreditUnitTextView.setText(onStatusCode(intlBonus));
		mIntlPurchaseCreditUnitTextView.setText(onStatusCode(intlPurchase));
		mIndiaBonusCreditUnitTextView.setText(onStatusCode(indiaBonus));
	}
	
	/**
	 * Unit text is "credits" only above 1, so 0 and 1 both give "credit".
	 */
	private String onStatusCode(int creditValue){
		return creditValue > 1 ? "credits" : "credit";
	}

	final void onHandoffRequestedView() {
		Intent gainIntent = new Intent();
		gainIntent.setClass(this, ShareToGainChargeActivity.class);
		startActivity(gainIntent);
	}

	/**
	 * Opens WebPageActivity with the rate URL and title from string resources, passed under the
	 * extras tutorial_url and tutorial_title.
	 */
	private void openRateWebPage() {
		Intent intent = new Intent();
		intent.setClass(this, WebPageActivity.class);
		intent.putExtra("tutorial_url", getString(R.string.query_tel_rate_url));
		intent.putExtra("tutorial_title",
				getString(R.string.dialback_call_suggest_charge_nevigate_rate));
		startActivity(intent);
	}

	private void openBuyCredit() {
		// Without purchase support, a dialog with earn and OK buttons is shown instead and handled
		// by DialbackChargeClickListener.
		if (MyApplication.isPurchaseSupported()) {
			Intent intent = new Intent();
			intent.setClass(this, BuyCreditActivity.class);
			startActivity(intent);
		} else {
			showFourButtonDialog(0,
					R.string.no_purchase_service_short,
					R.string.chat_p2p_call_earn, R.string.ok,
					new DialbackChargeClickListener(this, this));
		}
	}

}
