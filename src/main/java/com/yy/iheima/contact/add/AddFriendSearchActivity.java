/*
 * Lets the user type a search text and look up users through UserOutlets.searchUsers, with this
 * activity as the result listener. A plain search hides the keyboard and shows a progress dialog.
 * searchWithPrefix sends a prefixed search and sets the searching flag. Results come back through
 * the AppUserInfoListener callbacks: a single change reports failure, and a batch is posted to the
 * UI thread as a SearchResultRunnable.
 */
package com.yy.iheima.contact.add;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import sg.bigo.R;

public final class AddFriendSearchActivity extends BaseActivity implements View.OnClickListener, AppUserInfoListener {

	private DefaultRightTopBar topBar;
	EditText searchEdit;

	private InputMethodManager inputMethodManager;

	/**
	 * Set to true only by searchWithPrefix and reset by a plain search.
	 */
	boolean searching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = LayoutInflater.from(this).inflate(R.layout.activity_search_friends, null);
		setContentView(content);
		topBar = (DefaultRightTopBar) content.findViewById(R.id.tb_topbar);
		topBar.setTitle(R.string.title_search_friend);
		topBar.setLeftClickListener(new SearchCloseClickListener(this));

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		searchEdit = (EditText) content.findViewById(R.id.search_edt);
		View searchBtn = content.findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		topBar.updateConnectionState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			onInviteRejected();
			StatReporter.reportEvent("AddFriend_Search", null);
			break;
		}

	}

	/**
	 * Reached from the search button. The keyboard is hidden even when the trimmed text is empty
	 * and no search is sent.
	 */
	final void onInviteRejected() {
		onUILastDeinit();

		searching = false;

		String searchText = searchEdit.getText().toString().trim();
		if (StringUtils.isEmpty(searchText)) {
			return;
		}
		try {
			showProgressDialog(R.string.loading);
			UserOutlets.searchUsers(searchText, this);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
			// The search could not be sent because the service is unbound, so the dialog shown
			// above is closed.
			dismissProgressDialog();
		}
	}

	/**
	 * Prepends prefix to the trimmed text, e.g. prefix "p" and text "123" sends "p123". Returns
	 * false when either part is empty or the service is unbound. No progress dialog is shown here.
	 */
	final boolean searchWithPrefix(String prefix) {
		String searchText = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(prefix) || StringUtils.isEmpty(searchText)) {
			return false;
		}
		try {
			searching = true;
			searchText = prefix + searchText;

			UserOutlets.searchUsers(searchText, this);

			return true;
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
			return false;
		}
	}

	final void openRadar() {
		// Clears the search text after a 500 ms delay through ClearSearchTextRunnable.
		mHandler.postDelayed(new ClearSearchTextRunnable(this), 500);
	}

	final void onHandoffRequested() {
		searchEdit.requestFocus();
		// Focuses the edit box and forces the soft keyboard open.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	final void onUILastDeinit() {
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onUserInfoChanged(int uid) throws RemoteException {
		// A single user-info callback is treated as a failed search: the dialog closes and a
		// failure toast is shown.
		dismissProgressDialog();
		Toast.makeText(this, R.string.s_search_phone_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onUserInfoBatchChanged(final int[] uids, final AppUserInfoMap[] appUserInfos) throws RemoteException {
		// Results are posted to the UI thread only while the activity is started; otherwise they
		// are dropped.
		if (mStarted) {
			runOnUiThread(new SearchResultRunnable(this, uids, appUserInfos));
		}
	}

}
