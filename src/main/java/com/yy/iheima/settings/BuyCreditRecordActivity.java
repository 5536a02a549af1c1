/*
 * Shows the user's completed credit purchases for one calendar month and lets the user pick
 * another month. loadRecords checks connectivity, shows the loading view and asks BillingManager
 * for orders between the month's first and last second. onHistoryResult keeps orders whose status
 * is 3, converts them to OrderRecord and posts the list to mHandler, or shows the reload view on
 * status 100 or 101. mYear and mMonth (1-based) hold the shown month and are shared by the date
 * label, the reload action and the picker callback. Four layouts (reload, loading, empty, list)
 * are switched so that one of them is visible at a time.
 */
package com.yy.iheima.settings;

import com.yy.iheima.outlets.LinkdFacade;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.purchase.BillingManager;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.PriceFormatter;
import com.yy.iheima.widget.dialog.datetimepickerdialog.DateTimePickerDialog;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;
import com.yy.sdk.util.NetworkUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

import sg.bigo.R;

public class BuyCreditRecordActivity extends BaseActivity implements View.OnClickListener,
		BillingManager.HistoryListener, DateTimePickerDialog.OnDateChangedListener {
	
	private DefaultRightTopBar mTopBar;

	private Button mBuyCreditBtn;
	private ListView mRecordList;

	private LinearLayout mReloadLayout;
	private TextView mReloadTv;
	private LinearLayout mEmptyRecordLayout;
	private LinearLayout mLoadingLayout;
	private TextView mDateQueryTv;

	/**
	 * Shown year and 1-based month; both are 0 until onCreate fills them from the current date.
	 */
	private int mYear = 0;
	private int mMonth = 0;

	RecordAdapter mRecordAdapter;

	/**
	 * Receives the record list from sendRecords as Message.obj; it is created with this activity
	 * as its argument during construction.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new BuyCreditRecordHandler(this);

	/**
	 * Date picker dialog that takes a 1-based month and hides the day column so only year and
	 * month can be chosen; its title follows the selection as year-month.
	 */
	public class YearMonthPickerDialog extends DatePickerDialog {

		public YearMonthPickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear) {
			// DatePickerDialog months are 0-based, so the 1-based monthOfYear is shifted down,
			// e.g. month 5 opens at index 4; the day argument is a fixed 3.
			super(context, callBack, year, monthOfYear - 1, 3);
			setTitle(year + "-" + monthOfYear);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			super.onDateChanged(view, year, monthOfYear, dayOfMonth);
			// The picker reports a 0-based month, so 1 is added to keep the title 1-based, e.g.
			// index 0 is titled as year-1.
			setTitle(year + "-" + (monthOfYear + 1));
		}

		@Override
		public void show() {
			super.show();
			// Searches the dialog window's view tree for the DatePicker once the dialog is
			// showing.
			DatePicker dp = findDatePicker((ViewGroup) getWindow()
					.getDecorView());
			if (dp != null) {
				Field dpDay;
				Class<? extends DatePicker> cls = dp.getClass();
				try {
					// The private day-column field is read by reflection under the name
					// mDaySpinner on API 14 and above and mDayPicker below it, then hidden.
					if (Build.VERSION.SDK_INT >= 14) {
						dpDay = cls.getDeclaredField("mDaySpinner");
						dpDay.setAccessible(true);
						LinearLayout obj = (LinearLayout) dpDay.get(dp);
						obj.setVisibility(View.GONE);
					} else {
						dpDay = cls.getDeclaredField("mDayPicker");
						dpDay.setAccessible(true);
						LinearLayout obj = (LinearLayout) dpDay.get(dp);
						obj.setVisibility(View.GONE);
					}
				} catch (SecurityException e) {
					// Any reflection failure is only printed, and the dialog stays usable with the
					// day column still visible.
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Depth-first search that returns the first DatePicker found in child order, or null when
		 * the group is null or holds none.
		 */
		private DatePicker findDatePicker(ViewGroup group) {
			if (group != null) {
				for (int i = 0, j = group.getChildCount(); i < j; i++) {
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {
						return (DatePicker) child;
					} else if (child instanceof ViewGroup) {
						DatePicker result = findDatePicker((ViewGroup) child);
						if (result != null)
							return result;
					}
				}
			}
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rechargerecord_activity);
		mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		mTopBar.setTitle(R.string.purchase_history);
		mDateQueryTv = (TextView) findViewById(R.id.tv_querydate);
		mDateQueryTv.setOnClickListener(this);
		mEmptyRecordLayout = (LinearLayout) findViewById(R.id.ll_emptyrecord);
		mReloadLayout = (LinearLayout) findViewById(R.id.ll_reloadview);
		mReloadTv = (TextView) findViewById(R.id.tv_reloaddata);
		mReloadTv.setOnClickListener(this);
		mBuyCreditBtn = (Button) findViewById(R.id.btn_buycredit);
		mBuyCreditBtn.setOnClickListener(this);
		mRecordAdapter = new RecordAdapter(this);
		mRecordList = (ListView) findViewById(R.id.lv_creditrecord);
		mRecordList.setDivider(getResources().getDrawable(R.drawable.divider));
		mRecordList.setSelector(new ColorDrawable(0));
		mRecordList.setCacheColorHint(0);
		mRecordList.setFadingEdgeLength(0);
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			ViewCompat.setOverScrollMode(mRecordList, 2);
		}
		mRecordList.setAdapter(mRecordAdapter);
		mLoadingLayout = (LinearLayout) findViewById(R.id.ll_loading);

		// Calendar.MONTH is 0-based, so 1 is added to keep mMonth 1-based as loadRecords expects.
		mYear = Calendar.getInstance().get(Calendar.YEAR);
		mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		updateDateText(mYear, mMonth);
		loadRecords(mYear, mMonth);
	}

	@Override
	protected void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		// Null-checked because the top bar is only assigned once onCreate has set the content
		// view.
		if (mTopBar != null) {
			mTopBar.refreshAfterLogin();
		}
	}

	@Override
	public void onHistoryResult(int status, HistoryOrderInfo[] orderInfos) {
		// Status 0 is success. Only orders with status 3 are kept, so the list can be empty even
		// when the server returned orders.
		if (status == 0) {
			ArrayList<OrderRecord> records = new ArrayList<OrderRecord>();
			for (int i = 0; i < orderInfos.length; ++i) {
				if (orderInfos[i].status == 3) {
					records.add(toOrderRecord(orderInfos[i]));
				}
			}
			sendRecords(records);
		} else if (status == 101 || status == 100) {
			showReloadView();
		}
	}

	/**
	 * Returns true after dismissing dialogs and showing a settings/OK dialog when the network is
	 * unavailable or LinkdFacade is not connected; loadRecords then shows the reload view instead
	 * of querying.
	 */
	private boolean onInviteRejected() {
		if (!NetworkUtil.isNetworkAvailable(this) || !LinkdFacade.isConnected()) {
			dismissProgressDialog();
			dismissDialog();
			showFourButtonDialog(0, R.string.chat_room_fetch_roominfo_fail,
					R.string.setting, R.string.ok, new BuyCreditRecordSettingsListener(this));
			return true;
		}
		return false;
	}

	/**
	 * Converts the numeric orderId to a string and passes the other order fields positionally to
	 * the OrderRecord constructor.
	 */
	private OrderRecord toOrderRecord(HistoryOrderInfo orderInfo) {
		return new OrderRecord(String.valueOf(orderInfo.orderId),
				orderInfo.productName, orderInfo.orderCode, orderInfo.quantity,
				orderInfo.orderDesc);
	}

	/**
	 * Hands the list to mHandler instead of touching the views here; the message carries no what
	 * code, only the list in obj.
	 */
	private void sendRecords(ArrayList<OrderRecord> records) {
		Message msg = new Message();
		msg.obj = records;
		mHandler.sendMessage(msg);
	}

	/**
	 * Sets the date label as year-month from the fields mYear and mMonth, with no leading zero,
	 * e.g. month 5 shows as year-5.
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateDateText(int year, int month) {
		if (mDateQueryTv != null) {
			mDateQueryTv.setText(mYear + "-" + mMonth);
		}
	}

	/**
	 * Reload re-queries the shown month, the date label opens the month picker and the buy button
	 * finishes this activity; each action also reports a stat event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reloaddata:
			loadRecords(mYear, mMonth);
			StatReporter.reportEvent("BuyCreditRec_Reload", null);
			break;
		case R.id.tv_querydate:
			openRadar();
			StatReporter.reportEvent("BuyCreditRec_RateInfo", null);
			break;
		case R.id.btn_buycredit:
			finish();
			StatReporter.reportEvent("BuyCreditRec_Buy", null);
			break;
		}
	}

	private void loadRecords(int year, int month) {
		if (onInviteRejected()) {
			showReloadView();
		} else {
			// Switches to the loading view before querying, so the old list or message is hidden
			// while the query runs.
			onHandoffRequested();
			GregorianCalendar c = new GregorianCalendar(TimeZone.getDefault());
			// Start is midnight on day 1 of the month in the default time zone; the Calendar month
			// is 0-based, hence month - 1.
			c.set(year, month - 1, 1, 0, 0, 0);
			// set() leaves the MILLISECOND field from the current time in place, so the integer
			// division by 1000 drops it and yields whole seconds.
			long startTime = c.getTime().getTime() / 1000;

			// Passing the 1-based month as the 0-based index gives the first of the next month;
			// for month 12, index 12 rolls over to January of year + 1 in the lenient calendar.
			c.set(year, month, 1, 0, 0, 0);
			// Subtracting one second makes the end the last second of the requested month, so the
			// range is inclusive at both ends.
			long endTime = c.getTime().getTime() / 1000 - 1;
			// Seconds are narrowed to int for the query, and the result comes back through
			// onHistoryResult on this activity.
			BillingManager.queryHistoryPurchase((int) startTime, (int) endTime,
					this);
		}
	}

	/**
	 * Opens the picker at the shown year and month with day 1; the choice comes back through
	 * onDateSet on this activity.
	 */
	private void openRadar() {
		new DateTimePickerDialog(this, this,
				DateTimePickerDialog.DEFAULT_STYLE, mYear, mMonth, 1).show();
	}

	/**
	 * Loading state: only the loading layout is visible.
	 */
	private void onHandoffRequested() {
		if (mReloadLayout != null) {
			mReloadLayout.setVisibility(View.GONE);
		}
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
		if (mEmptyRecordLayout != null) {
			mEmptyRecordLayout.setVisibility(View.GONE);
		}
		if (mRecordList != null) {
			mRecordList.setVisibility(View.GONE);
		}
	}

	/**
	 * Result state: only the record list is visible.
	 */
	final void onUILastDeinit() {
		if (mReloadLayout != null) {
			mReloadLayout.setVisibility(View.GONE);
		}
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
		}
		if (mEmptyRecordLayout != null) {
			mEmptyRecordLayout.setVisibility(View.GONE);
		}
		if (mRecordList != null) {
			mRecordList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty state: only the empty-record layout is visible.
	 */
	final void getProgressDialog() {
		if (mReloadLayout != null) {
			mReloadLayout.setVisibility(View.GONE);
		}
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
		}
		if (mEmptyRecordLayout != null) {
			mEmptyRecordLayout.setVisibility(View.VISIBLE);
		}
		if (mRecordList != null) {
			mRecordList.setVisibility(View.GONE);
		}
	}

	/**
	 * Error state: only the reload layout is visible, so the user can retry through tv_reloaddata.
	 */
	private void showReloadView() {
		if (mReloadLayout != null) {
			mReloadLayout.setVisibility(View.VISIBLE);
		}
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
		}
		if (mEmptyRecordLayout != null) {
			mEmptyRecordLayout.setVisibility(View.GONE);
		}
		if (mRecordList != null) {
			mRecordList.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter over the OrderRecord list; it starts empty and setRecords replaces the whole list.
	 */
	class RecordAdapter extends BaseAdapter {

		private ArrayList<OrderRecord> records;
		private Context context;

		public RecordAdapter(Context context) {
			super();

			this.records = new ArrayList<OrderRecord>();
			this.context = context;
		}

		public void setRecords(ArrayList<OrderRecord> records) {
			// Sorts the given list in place with BuyCreditRecordComparator, which also reorders
			// the caller's list, then keeps that same list and redraws.
			Collections.sort(records, new BuyCreditRecordComparator(this));
			this.records = records;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderRecord record = (OrderRecord) this.records.get(position);
			// A recycled row is rebound rather than rebuilt; the cast holds because createView is
			// the only source of rows here.
			if (convertView == null) {
				convertView = createView(record);
			} else {
				((BuyCreditRecordView) convertView).bind(record);
			}
			return convertView;
		}

		private BuyCreditRecordView createView(OrderRecord record) {
			BuyCreditRecordView view = new BuyCreditRecordView(this.context);
			view.bind(record);
			return view;
		}
	}

	/**
	 * Row view that inflates layout_buyrecord_view into itself and fills its four text fields from
	 * an OrderRecord.
	 */
	private class BuyCreditRecordView extends LinearLayout {
		private TextView productNameTv;
		private TextView costTv;
		private TextView productIdTv;
		private TextView dateTv;

		@TargetApi(11)
		public BuyCreditRecordView(Context context, AttributeSet attrs,
				int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init(context);
		}

		public BuyCreditRecordView(Context context) {
			super(context);
			init(context);
		}

		public BuyCreditRecordView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		/**
		 * Inflating with this as root attaches the layout to this LinearLayout, so the returned
		 * view is the row itself.
		 */
		private void init(Context context) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_buyrecord_view, this);
			productNameTv = (TextView) view.findViewById(R.id.tv_productname);
			costTv = (TextView) view.findViewById(R.id.tv_cost);
			productIdTv = (TextView) view.findViewById(R.id.tv_productid);
			dateTv = (TextView) view.findViewById(R.id.tv_date);
		}

		@SuppressLint("SimpleDateFormat")
		public void bind(OrderRecord record) {
			if (productNameTv != null) {
				// Removes a trailing parenthesised part. The match starts at the first '(' and
				// runs to the final ')', e.g. "A (x) B (y)" becomes "A ", while "100 Credits" is
				// unchanged.
				String text = Pattern.compile("\\(.*?\\)$").matcher(
						record.productName).replaceAll("");
				productNameTv.setText(text);
			}
			if (costTv != null) {
				String text = PriceFormatter.formatPrice(record.amount,
						record.currency);
				costTv.setText(text);
			}
			if (productIdTv != null) {
				productIdTv.setText("ID:" + record.orderId);
			}
			if (dateTv != null) {
				// time is in seconds, so it is scaled to milliseconds, then formatted as
				// year-month-day in the default time zone.
				Date date = new Date(record.time * 1000);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String time = sdf.format(date);
				dateTv.setText(time);
			}
		}
	}

	/**
	 * Row data for one order; BuyCreditRecordView.bind reads its fields directly.
	 */
	class OrderRecord {
		private String orderId;
		private String productName;
		private String amount; // 价格
		private String currency; // 货币
		long time; // 购买时间

		/**
		 * The second parameter, named productId, is stored as productName.
		 */
		public OrderRecord(String orderId, String productId, String amount,
				long time, String currency) {
			this.orderId = orderId;
			this.productName = productId;
			this.amount = amount;
			this.time = time;
			this.currency = currency;
		}
	}

	/**
	 * Stores the picked year and month as given and reloads only if either changed, while the
	 * label is refreshed in every case; picking the shown month again sends no query, and the day
	 * is ignored.
	 */
	@Override
	public void onDateSet(DateTimePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		boolean needLoad = false;
		if (mYear != year) {
			mYear = year;
			needLoad = true;
		}

		if (mMonth != monthOfYear) {
			mMonth = monthOfYear;
			needLoad = true;
		}
		updateDateText(mYear, mMonth);

		if (needLoad) {
			loadRecords(mYear, mMonth);
		}
	}
}
