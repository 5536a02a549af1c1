/*
 * Drives a dialer screen. Each change in the keypad input starts a background SQLite search over
 * friends and phonebook entries, and the screen switches between the call-log list and the filter
 * results. When the search finds nothing, a stranger list is shown as the empty view. The same
 * input also feeds a call-button state worked out from friendship, credit, number support and
 * network, which sets the button text and the rate tip. setFragment must come before attachView,
 * because view setup reads the fragment's activity. detachView clears the cursor and the fragment,
 * so late tasks and callbacks that check the fragment return early. The shared state is searchKey,
 * lastNumber, callState, queryTask and delayed runnables on mainHandler.
 */
package com.yy.iheima.contact.filter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.calllog.CallLogActivity;
import com.yy.iheima.calllog.CallLogHelper2;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.widget.keypad.T9PanelView;
import com.yy.iheima.widget.textview.CallBtnTextView;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.linkd.RoomLinkListener;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

/**
 * One instance handles item clicks on both the filter list and the stranger list, contact results
 * from the stranger controller, keypad dial and text events, and linkd connection changes.
 */
public final class DialFilterHelper implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, StrangerFilterController.ContactInfoListener, T9PanelView.DialListener,
        T9PanelView.TextChangeListener, RoomLinkListener {

    private static final String TAG = "FilterContactHelper";

    /**
     * Call-button states. computeCallState picks one and showCallState maps it to texts;
     * updateCallRate acts only in STATE_BIGO_OUT.
     */
    static final int STATE_BIGO_OUT = 0;
    static final int STATE_FREE_CALL = 1;
    static final int STATE_NORMAL_CALL = 2;
    static final int STATE_LACK_CREDIT = 3;
    static final int STATE_NO_NETWORK = 4;
    private static final int STATE_NORMAL_CALL_TIP = 5;
    public static final int MAX_RESULTS = 500;
    /**
     * Shared no-op listener, so searchCallback is never null: it is the initial value and the
     * result for an empty keyword.
     */
    private static final SearchResultListener EMPTY_LISTENER = new NoOpFilterListener();
    /**
     * Template with 20 %s slots, filled in order by queryMatches. The first branch (type 0) takes
     * friends whose phone is not '0', not the user's own and not '+10000'. A name column is tried
     * only when the matching remark column is null, and a phone matches only when show_phone = 1.
     * The second branch (type 1) takes phonebook rows, left-joined to contacts_info for uid and
     * remark, and skips numbers already listed as visible friends. Rows are grouped by
     * format_phone, with '0' and null dropped. They are sorted so friends come first, then by
     * match_type rank, then pinyin. Column 8 is format_phone.
     */
    private static final String FILTER_SQL = " select * from ( select t1._id as _id, null as contact_id, t1.uid as uid, t1.name as name, "
            + "t1.pinyin1 as pinyin, name_t91 as n_t91, name_t92 as n_t92,  t1.phone as phone, t1.phone as format_phone, remark, "
            + "remark_pinyin1 as remark_pinyin, remark_t91, remark_t92, 0 as type, t1.head_icon_url as head_icon_url, t1.gender as gender, "
            + " (case  when remark_t92 like %s then 0  when name_t92 like %s then 1  when remark_t91 like %s then 2 "
            + " when name_t91 like %s then 3   when t1.phone like %s then 4   end) as match_type "
            + " from contacts_info as t1 where t1.friend=1 and  t1.phone not null and t1.phone <> '0' and t1.phone <> %s"
            + " and t1.phone <> '+10000' "
            + " and (remark_t92 like %s   or ( remark_t92 is null and name_t92 like %s )  or remark_t91 like %s "
            + " or ( remark_t91 is null and name_t91 like %s )  or (t1.phone like %s and t1.show_phone = 1)) "
            + "  union   select t1._id, t1.contact_id, t2.uid as uid, t1.name, t1.pinyin1 as pinyin,  t1.t91 as n_t91, "
            + "t1.t92 as n_t92, t1.phone, t1.format_phone, "
            + " t2.remark as remark, null as remark_pinyin, null as remark_t91, null as remark_t92, 1 as type, "
            + "null as head_icon_url, null as gender, "
            + " (case    when t1.t92 like %s then 1  when t1.t91 like %s then 3  when t1.phone like %s then 4 "
            + "  when t1.format_phone like %s then 5  end) as match_type "
            + "from sub_phonebook as t1 left join contacts_info as t2 on t1.format_phone = t2.phone where t1.format_phone <> %s"
            + " and t1.format_phone not in  (select table1.phone from contacts_info as table1 where table1.friend=1 AND table1.show_phone=1)"
            + " and (t1.t92 like %s   or t1.t91 like %s  or t1.phone like %s   or t1.format_phone like %s ) ) "
            + " GROUP BY format_phone HAVING (format_phone <> '0' AND format_phone not null) "
            + " order by type, match_type, pinyin ";

    private ListView filterListView;
    private StrangerAdapter strangerAdapter;
    FilterContactAdapter filterAdapter;
    private ViewGroup filterContainer;
    private ViewGroup callLogContainer;
    T9PanelView dialPad;
    private ListView strangerListView;
    private View strangerEmptyView;
    CallBtnTextView callBtnText;
    TextView callRateText;
    private View.OnTouchListener touchListener;
    private ActionSheetDialog optionsDialog;

    StrangerFilterController strangerFilter;
    /**
     * A single holder passed to every CallLogHelper2.create call made from item clicks.
     */
    CallUtils.DialogHolder lookupRequest = new CallUtils.DialogHolder();

    private View rootView;
    private MutilWidgetRightTopbar topBar;
    View dialTabs;
    /**
     * The number whose credit updateCallRate checks; cleared on empty input or a failed lookup
     * request.
     */
    String lastNumber = "";
    /**
     * The current non-empty keypad input, or "" after clearing. loadPhoneInfo and updateDialState
     * resolve this value.
     */
    String searchKey = "";

    BaseFragment fragment;

    /**
     * Starts as STATE_LACK_CREDIT until the first showCallState, so updateCallRate does nothing
     * before then.
     */
    private int callState = STATE_LACK_CREDIT;

    /**
     * The most recent search; startQuery cancels it if it is unfinished before replacing it.
     */
    private QueryTask queryTask;

    /**
     * One search per keyword. queryMatches builds and runs the SQL, and showResult hands the
     * cursor to the filter adapter only if the task is still current and the screen is alive.
     */
    private class QueryTask extends com.yy.sdk.util.AsyncTask<String, Integer, Cursor> {
        private String keyword;
        private String formatPhone;
        /**
         * Set when the query returned no rows; showResult then builds the stranger list.
         */
        private boolean noMatch;

        /**
         * Taken at construction, so the logged cost covers queue time as well as the query.
         */
        private long startTime;

        public QueryTask() {
            startTime = System.currentTimeMillis();
        }

        @Override
        protected Cursor doInBackground(String... phones) {
            // The returned cursor reaches showResult through onPostExecute; a cancelled task's
            // cursor is closed in onCancelled instead.
            return queryMatches(phones);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            showResult(result);
        }

        @Override
        protected void onCancelled(Cursor result) {
            closeCursor(result);
        }

        @Override
        protected String getTaskName() {
            return TAG + "##QueryTask";
        }

        protected Cursor queryMatches(String... phones) {
            // Only the first argument is used; startQuery always passes exactly one keyword.
            this.keyword = phones[0];
            String selfNumber = ContactManager.getInstance().getSelfPhone();
            // With no self phone, an empty quoted SQL literal keeps the formatted statement valid.
            if (selfNumber == null) {
                selfNumber = "''";
            } else {
                selfNumber = DatabaseUtils.sqlEscapeString(selfNumber);
            }
            Cursor filterCursor = null;
            // sqlEscapeString quotes the value and doubles any single quotes. For example, keyword
            // 26 becomes the literal '%26%', a substring match.
            String likeParam = DatabaseUtils.sqlEscapeString("%" + keyword + "%");
            // Argument order must follow FILTER_SQL: five match-type LIKEs, the self number, five
            // filter LIKEs, four phonebook match-type LIKEs, the self number, then four phonebook
            // filter LIKEs.
            String finalSql = String.format(FILTER_SQL, likeParam, likeParam, likeParam, likeParam, likeParam, selfNumber, likeParam, likeParam, likeParam,
                    likeParam, likeParam,// contact_info
                    likeParam, likeParam, likeParam, likeParam,// sub_phonebook
                    selfNumber, // sub_phonebook
                    likeParam, likeParam, likeParam, likeParam // sub_phonebook
                    );
            // The fragment may have been detached while the task waited; returning null then lets
            // showResult clear the adapter.
            if (fragment == null || fragment.getActivity() == null) {
                return filterCursor;
            }

            // Opens the contact database with the activity before getDatabase is read; a null
            // database returns no cursor.
            ContactDatabase.init(fragment.getActivity()); //确保打开本地数据库
            SQLiteDatabase db = ContactDatabase.getDatabase();
            if (db == null) {
                return filterCursor;
            }
            filterCursor = db.rawQuery(finalSql, null);
            // moveToFirst is false for an empty result, which marks noMatch.
            if (filterCursor != null && filterCursor.moveToFirst()) {
                // Index 8 is format_phone in the select list.
                formatPhone = filterCursor.getString(8);
                noMatch = false;
            } else {
                formatPhone = "";
                noMatch = true;
            }
            // A second row means the match is not unique, so formatPhone keeps a value only when
            // exactly one row matched.
            if (filterCursor.moveToNext()) {
                formatPhone = "";
            }

            return filterCursor;
        }

        /**
         * Null-safe close for results dropped by cancellation.
         */
        protected void closeCursor(Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
        }

        protected void showResult(final Cursor result) {
            BigoLog.info(TAG, "Filter query cost : " + (System.currentTimeMillis() - startTime));

            // A gone, finishing or cancelled screen must not receive the cursor, so it is closed
            // here and the adapter emptied.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || isCancelled()) {
                if (result != null) {
                    result.close();
                }
                filterAdapter.setCursor((Cursor) null);
                return;
            }

            // The input may have been cleared while the query ran; a stale result is then closed
            // instead of shown.
            if (!isCancelled() && dialPad != null && !TextUtils.isEmpty(dialPad.getInput())) {
                // The keyword and cursor are set before showFilterResult, because that method
                // reads filterAdapter.getCount() to choose the search callback.
                filterAdapter.setKeyword(keyword);
                filterAdapter.setCursor(result);
                // initStrangerList makes the stranger view the filter list's empty view, so it
                // shows when the cursor has no rows.
                if (noMatch) {
                    initStrangerList();
                }
                showFilterResult(keyword);
            } else {
                if (result != null) {
                    result.close();
                }
                filterAdapter.setCursor((Cursor) null);
            }
        }
    }

    /**
     * onSearchStart fires when filter results are shown, onContactSelected when the stranger
     * controller reports a contact, and onSearchEnd from hideSearchList.
     */
    public static interface SearchResultListener {
        void onSearchStart();

        void onContactSelected(ContactInfoStruct stangerGroup);

        void onSearchEnd();
    }

    private static class NoOpFilterListener implements SearchResultListener {

        public NoOpFilterListener() {
            super();
        }

        @Override
        public void onSearchStart() {}

        @Override
        public void onContactSelected(ContactInfoStruct stangerGroup) {}

        @Override
        public void onSearchEnd() {}
    };

    /**
     * Replaced on each non-empty filter result by createSearchCallback.
     */
    private SearchResultListener searchCallback = EMPTY_LISTENER;

    /**
     * Must be called before attachView; initViews and most handlers read the fragment's activity.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;

    }

    /**
     * A null view skips both view setup and registration with LinkdFacade.
     */
    public void attachView(View view) {
        rootView = view;
        if (rootView != null) {
            initViews();
            LinkdFacade.addConnListener(this);
        }
    }

    /**
     * Requires a prior attachView with a view, since filterAdapter is created there. Nulling the
     * fragment makes pending query results, lookups and menus return early.
     */
    public void detachView() {
        filterAdapter.setCursor((Cursor) null);
        fragment = null;
        LinkdFacade.removeConnListener(this);
    }

    /**
     * Applied only when the filter list or stranger list is first wired, so set it before those
     * lists are created.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Builds both adapters and hooks this object to the keypad. The dial tabs are looked up in the
     * activity, not in rootView.
     */
    private void initViews() {
        topBar = (MutilWidgetRightTopbar) rootView.findViewById(R.id.topbar_calllog);
        strangerAdapter = new StrangerAdapter(fragment.getActivity());
        filterAdapter = new FilterContactAdapter(fragment.getActivity());
        callLogContainer = (ViewGroup) rootView.findViewById(R.id.calllog_container);
        dialPad = (T9PanelView) rootView.findViewById(R.id.t9pannel);
        dialPad.setTextChangeListener((T9PanelView.TextChangeListener) this);
        dialPad.setDialListener((T9PanelView.DialListener) this);
        dialPad.setClickable(true);
        // dialed phone number and backspace buttons
        dialTabs = (ViewGroup) fragment.getActivity().findViewById(R.id.tabs_for_dail);
        // Without the dial tabs, callBtnText, callRateText and dialCallButton stay null;
        // showCallState and updateCallRate check for that.
        if (dialTabs != null) {
            ImageButton backspaceButton = (ImageButton) dialTabs.findViewById(R.id.btn_dial_delete);
            // Separate DeleteClickListener instances handle click and long click on the backspace
            // button.
            backspaceButton.setOnClickListener(new DeleteClickListener(this));
            backspaceButton.setOnLongClickListener(new DeleteClickListener(this));

            callBtnText = (CallBtnTextView) dialTabs.findViewById(R.id.tv_dial_call);
            callRateText = (TextView) dialTabs.findViewById(R.id.tv_dial_tel_rate);
            // Runs before dialCallButton is assigned; showCallState only touches the two text
            // views.
            updateDialState();
            dialCallButton = dialTabs.findViewById(R.id.dial_call_button);
            callBtnText.bindButton(dialCallButton);
            dialCallButton.setOnClickListener(new DialPadDialClickListener(this));
        }
    }

    View dialCallButton;

    /**
     * The view argument is not read; the stored dial button is disabled and enableCallRunnable is
     * posted 2000 ms later.
     */
    void disableCallButton(View view) {
        dialCallButton.setEnabled(false);
        mainHandler.postDelayed(enableCallRunnable, 2 * 1000);
    }

    private Runnable enableCallRunnable = new EnableViewRunnable(this);

    /**
     * filterContainer stays null until its stub is first inflated, hence the checks.
     */
    public void showCallLogList() {
        callLogContainer.setVisibility(View.VISIBLE);
        if (filterContainer != null) {
            filterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the filter list on first use before showing it.
     */
    public void showFilterList() {
        callLogContainer.setVisibility(View.GONE);
        initFilterList();
        if (filterContainer != null) {
            filterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The filter list must exist first, because the stranger container becomes its empty view.
     */
    private void initStrangerList() {
        if (filterListView == null) {
            initFilterList();
        }
        if (strangerEmptyView == null) {
            // An inflated ViewStub leaves the hierarchy, so a second lookup returns null; inflate
            // runs at most once.
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.viewstub_stranger_filter_container);
            if (viewStub != null) {
                viewStub.inflate();
            }
        }
        strangerEmptyView = rootView.findViewById(R.id.stranger_filter_container);
        filterListView.setEmptyView(strangerEmptyView);
        strangerListView = (ListView) rootView.findViewById(R.id.listView_stranger_filter);
        strangerListView.setAdapter(strangerAdapter);
        strangerListView.setOnItemClickListener(this);
        strangerListView.setOnItemLongClickListener(this);
        strangerListView.setOnTouchListener(touchListener);

        // Each call builds and attaches a new controller; it reports found contacts to
        // onContactFound.
        strangerFilter = new StrangerFilterController();
        strangerFilter.attach(fragment.getActivity(), rootView);
        strangerFilter.setInfoListener(this);
        strangerFilter.setCallback(new StrangerFilterCallback(this));
    }

    private void initFilterList() {
        if (rootView != null) {
            // Inflation and listener wiring run only the first time, while filterContainer is
            // null.
            if (filterContainer == null) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.viewstub_filter_container);
                if (viewStub != null) {
                    viewStub.inflate();
                }
                filterContainer = (ViewGroup) rootView.findViewById(R.id.filter_container);
                filterContainer.setOnTouchListener(touchListener);
                filterListView = (ListView) rootView.findViewById(R.id.listView_filter);
                filterListView.setOnTouchListener(touchListener);
                filterListView.setAdapter(filterAdapter);
                filterListView.setOnItemClickListener(this);
                filterListView.setOnItemLongClickListener(this);

                // A ScrollStateListener is attached to the filter list.
                filterListView.setOnScrollListener(new ScrollStateListener(this));
            }
        }
    }

    /**
     * Shows the per-minute rate only while the state is STATE_BIGO_OUT and the rate view exists. A
     * positive sec is the rate from a lookup; zero or less (such as -1) hides the text.
     */
    void updateCallRate(int sec) {
        if (callRateText == null || callState != STATE_BIGO_OUT) {
            return;
        }
        if (sec > 0) {
            int minutes = 0;
            try {
                // If the service is unbound, minutes stays 0, so any positive rate falls to
                // STATE_LACK_CREDIT.
                minutes = getAvailableMinutes(lastNumber);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            // Needs more whole minutes than one minute's cost. For example, sec 90 gives 1.5: 2
            // minutes shows the rate, 1 minute switches to lack of credit.
            if (minutes > sec / 60.0f) {
                // The _m resource is chosen for any rate above 1.
                int resId = sec > 1 ? R.string.call_tel_rate_2_m : R.string.call_tel_rate_2;
                String str = fragment.getString(resId, String.valueOf(sec));
                callRateText.setVisibility(View.VISIBLE);
                callRateText.setText(str);
            } else {
                showCallState(STATE_LACK_CREDIT);
            }
        } else {
            callRateText.setText("");
            callRateText.setVisibility(View.GONE);
        }
    }

    private void setRateTip(String rate) {
        if (callRateText != null) {
            // Wraps the tip in parentheses, for example "(tip)".
            callRateText.setText("(" + rate + ")");
        }
    }

    void loadPhoneInfo() {
        if (fragment != null) {
            // Resolves the current input, not lastNumber, using a PhoneResolveListener.
            CallUtils.resolveNumber(fragment.getActivity(), searchKey, new PhoneResolveListener(this));
        }
    }

    void requestPhoneLookup(String phone) {
        BigoLog.error(TAG, "req num:" + phone);
        // An empty number clears lastNumber and hides the rate.
        if (fragment == null || TextUtils.isEmpty(phone)) {
            lastNumber = "";
            updateCallRate(-1);
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        // Without an activity, network or login, the lookup is skipped and lastNumber and the rate
        // are left unchanged.
        if (activity == null || !NetworkUtil.isNetworkAvailable(activity) || !LinkdFacade.isLoggedIn()) {
            return;
        }
        CallUtils.resolveNumber(activity, phone, new PhoneChangeListener(this));
    }

    /**
     * The number dialed is the keypad's current input; the phone argument is ignored.
     */
    @Override
    public void onDialClick(String phone) {
        String input = dialPad.getInput();
        if (input != null && input.length() != 0 && fragment != null) {
            CallUtils.dialPhoneNumber(fragment.getActivity(), input, callStatusListener);
        }
    }

    /**
     * Re-runs the search for the current input, for example after data has changed.
     */
    public void refreshSearch() {
        String key = searchKey;
        if (key != null && key.length() > 0) {
            onSearchTextChanged(key);
        }
    }

    /**
     * Empty input resets the search and returns to the call log. Otherwise the dial tabs are shown
     * and a new query starts.
     */
    @Override
    public void onSearchTextChanged(final String key) {
        if (key == null || key.length() == 0) {
            if (dialTabs != null) {
                dialTabs.setVisibility(View.GONE);
            }
            if (null != fragment) {
                // The cast assumes the host activity is a FragmentTabs and throws otherwise. The
                // last tab is disabled for 500 ms after the input is cleared.
                final FragmentTabs fr = (FragmentTabs) fragment.getActivity();
                if (null != fr) {
                    fr.setLastTabEnabled(false);
                    mainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            fr.setLastTabEnabled(true);
                        }
                    }, 500);
                }
            }
            // Both keys are cleared so later dial-state and rate lookups use no number.
            searchKey = "";
            lastNumber = "";
            filterAdapter.setKeyword(key);
            filterAdapter.setCursor((Cursor) null);
            showFilterResult(key);
            return;
        }
        // Dial tabs appear only while the fragment is visible.
        if (fragment != null && !fragment.isHidden() && dialTabs != null) {
            dialTabs.setVisibility(View.VISIBLE);
        }
        searchKey = key;
        startQuery(key);
    }

    /**
     * Cancels an unfinished earlier search so only the latest keyword's result is shown. A task
     * instance runs only once, so a new one is created each time.
     */
    private void startQuery(String key) {
        if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
            queryTask.cancel(true);
        }
        queryTask = new QueryTask();
        queryTask.execute(key);
    }

    /**
     * An empty phone is never treated as below the limit.
     */
    private boolean isCreditBelow(String phone, int count) throws YYServiceUnboundException {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return getAvailableMinutes(phone) < count;
    }

    /**
     * True when less than one whole minute is left; for example, 59 seconds gives 0 minutes. An
     * empty phone returns false.
     */
    private boolean hasNoCredit(String phone) throws YYServiceUnboundException {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return getAvailableMinutes(phone) <= 0;
    }

    /**
     * Limits are held in seconds and truncated to whole minutes; for example, 150 seconds gives 2.
     * Numbers starting with +91 or 0091 use the India credit (CallUtils' local call seconds) instead
     * of the dialback limit.
     */
    private int getAvailableMinutes(String phone) throws YYServiceUnboundException {
        int minutes = DialbackCallLet.getDialbackLimit() / 60;
        if (!TextUtils.isEmpty(phone) && (phone.startsWith("+91") || phone.startsWith("0091"))) {
            minutes = CallUtils.getLocalCallSeconds() / 60;
        }
        return minutes;
    }

    /**
     * Collects the flags for the call button from the current input and hands them, with the
     * resolved number, to a DialStateCallback. Friend and user checks use the raw input; the
     * special-number and credit checks use the normalized number.
     */
    public void updateDialState() {
        try {
            String validatedNumber = PhoneNumUtil.normalizePhone(fragment.getActivity(), searchKey);
            final boolean isBigoUser = ContactManager.getInstance().isFriendPhone(searchKey) || ContactManager.getInstance().isBigoUserPhone(searchKey)
                    || CallUtils.isSpecialNumber(validatedNumber);
            final boolean lackdCredit = hasNoCredit(validatedNumber);
            final boolean networkAvail = NetworkUtil.isNetworkAvailable(fragment.getActivity()) && LinkdFacade.isLoggedIn();
            CallUtils.resolveNumber(fragment.getActivity(), searchKey, new DialStateCallback(this, isBigoUser, lackdCredit, networkAvail));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For STATE_BIGO_OUT, the old rate is hidden and a lookup for the current input is started.
     * For STATE_FREE_CALL, a pending timeoutRunnable is removed.
     */
    final void updateCallState(final boolean isBigoHasNumber, final boolean isFreeCall, final boolean isLackCredit, final boolean isNumberBigoSupport,
            final boolean isNetWorkOK) {
        int state = computeCallState(isBigoHasNumber, isFreeCall, isLackCredit, isNumberBigoSupport, isNetWorkOK);
        showCallState(state);
        if (state == STATE_BIGO_OUT) {
            updateCallRate(-1);
            loadPhoneInfo();
        } else if (state == STATE_FREE_CALL) {
            mainHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * The first matching branch wins.
     */
    private int computeCallState(boolean isBigoHasNumber, boolean isFreeCall, boolean isLackCredit, boolean isNumberBigoSupport, boolean isNetWorkOK) {
        // falls back to a normal call when no other state applies
        int state = STATE_NORMAL_CALL;
        // Worked cases, with the network up: a user number gives FREE_CALL. A non-user,
        // unsupported number gives NORMAL_CALL. A supported non-user number with credit gives
        // BIGO_OUT. Without credit it gives NORMAL_CALL_TIP if isFreeCall, otherwise LACK_CREDIT.
        // With no network, every case gives NO_NETWORK.
        if (!isBigoHasNumber && !isLackCredit && isNumberBigoSupport && isNetWorkOK) {
            state = STATE_BIGO_OUT;
        } else if (isBigoHasNumber && isNetWorkOK) {
            state = STATE_FREE_CALL;
        } else if (!isBigoHasNumber && !isNumberBigoSupport && isNetWorkOK) {
            state = STATE_NORMAL_CALL;
        } else if (!isBigoHasNumber && isNumberBigoSupport && isFreeCall && isNetWorkOK) {
            state = STATE_NORMAL_CALL_TIP;
        } else if (!isBigoHasNumber && isNumberBigoSupport && isLackCredit && isNetWorkOK) {
            state = STATE_LACK_CREDIT;
        } else if (!isNetWorkOK) {
            state = STATE_NO_NETWORK;
        }
        if (state == -1) {
            BigoLog.error(TAG, "isBigoUser=" + isBigoHasNumber + " isLackCredit=" + isLackCredit + " isNumBigoSupport=" + isNumberBigoSupport + " networkAvail="
                    + isNetWorkOK);
        }
        return state;
    }

    void showCallState(int state) {
        // Stored even when the views are missing, so updateCallRate's check still sees the current
        // state.
        this.callState = state;
        if (fragment == null || callBtnText == null || callRateText == null) {
            return;
        }
        String callText = "";
        String tipText = "";
        switch (state) {
        // The rate view is hidden here; updateCallRate shows it once a rate is known.
        case STATE_BIGO_OUT:
            callText = fragment.getString(R.string.bigo_out);
            callBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_bigo_out_text_size));
            callRateText.setVisibility(View.GONE);
            callRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_bigo_out_tip_size));
            break;
        // The tip text size is not set here, so it keeps its previous size.
        case STATE_FREE_CALL:
            callText = fragment.getString(R.string.intl_free_call);
            tipText = fragment.getString(R.string.always_free);
            callBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_text_size));
            callRateText.setVisibility(View.VISIBLE);
            break;
        case STATE_NORMAL_CALL:
            callText = fragment.getString(R.string.bigo_out_normal_call);
            tipText = fragment.getString(R.string.bigo_out_normal_call_tip);
            callBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_text_size));
            callRateText.setVisibility(View.VISIBLE);
            callRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_tip_size));
            break;
        case STATE_NORMAL_CALL_TIP:
            callText = fragment.getString(R.string.bigo_out_normal_call);
            tipText = fragment.getString(R.string.bigo_out_normal_call_tip);
            callBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_text_size));
            callRateText.setVisibility(View.VISIBLE);
            callRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_tip_size));
            break;
        case STATE_LACK_CREDIT:
            callText = fragment.getString(R.string.bigo_out_normal_call);
            tipText = fragment.getString(R.string.lack_credit);
            callBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_text_size));
            callRateText.setVisibility(View.VISIBLE);
            callRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_tip_size));
            break;
        case STATE_NO_NETWORK:
            callText = fragment.getString(R.string.bigo_out_normal_call);
            tipText = fragment.getString(R.string.network_not_connected);
            callBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_text_size));
            callRateText.setVisibility(View.VISIBLE);
            callRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.dial_normal_call_tip_size));
            break;

        default:
            break;
        }
        // An unknown state leaves both texts empty.
        callBtnText.setText(callText);
        setRateTip(tipText);
    }

    /**
     * An empty key returns to the call log. A non-empty key shows the filter list and starts a
     * fresh search callback, chosen from the current result count.
     */
    private void showFilterResult(String key) {
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                showCallLogList();
            } else {
                showFilterList();
                searchCallback = createSearchCallback(activity, key, filterAdapter.getCount(), callStatusListener);
                searchCallback.onSearchStart();
            }
        }
    }

    /**
     * Forwards to whichever callback the latest filter result created.
     */
    @Override
    public void onContactFound(ContactInfoStruct friend) {
        searchCallback.onContactSelected(friend);
    }

    /**
     * One handler shared by dialing and every call-log helper call made here.
     */
    private ErrorCodes callStatusListener = new CallStatusHandler(this);

    /**
     * An empty keyword gets the no-op listener. Otherwise the stranger items are cleared, and a
     * DialActionListener is used when there are results, or a ContactActionListener when there are
     * none.
     */
    private SearchResultListener createSearchCallback(Activity activity, String keyword, int searchCount, ErrorCodes call) {
        SearchResultListener callback;
        if (TextUtils.isEmpty(keyword)) {
            callback = EMPTY_LISTENER;
        } else {
            strangerAdapter.clearItems();
            if (searchCount > 0) {
                callback = new DialActionListener(this, keyword, call, activity);
            } else {
                callback = new ContactActionListener(this, keyword, call, activity);
            }
        }
        return callback;
    }

    public void hideSearchList() {
        searchCallback.onSearchEnd();
    }

    /**
     * Removed from mainHandler when the state becomes STATE_FREE_CALL.
     */
    Runnable timeoutRunnable = new RefreshRunnable(this);

    /**
     * Each call posts a new runnable after 500 ms, so repeated calls each run once.
     */
    final void scheduleRefresh() {
        mainHandler.postDelayed(new DelayedRefreshRunnable(this), 500);
    }

    /**
     * Bound to the main looper so posted runnables touch views on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A filter row fills in a missing uid, name, icon and chat id from ContactManager and
     * ContactInfoUtils, then opens CallLogHelper2. Friends and non-friends use different create
     * overloads. A stranger row picks its overload by whether it has a uid.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        android.widget.Adapter adapter = adapterView.getAdapter();
        if (adapter == filterAdapter) {
            Cursor row = (Cursor) filterAdapter.getItem(position);
            if (row != null) {
                FilterContactAdapter.ContactRowCursor contactCursor = new FilterContactAdapter.ContactRowCursor(row);
                // formatted phone
                String phone = contactCursor.formatPhone;
                // Phonebook rows have format_phone; the raw phone is normalized only when it is
                // empty.
                if (TextUtils.isEmpty(phone)) {
                    phone = PhoneNumUtil.normalizePhone(fragment.getActivity(), contactCursor.phone);
                }
                int contactBigoUid = contactCursor.uid;
                long chatId = contactCursor.chatId;
                String contactFullName = contactCursor.fullName;
                String headIconKey = contactCursor.headIconUrl;
                // A zero uid falls back to the user registered for this number; it stays 0 if
                // there is none.
                if (contactBigoUid == 0 && (contactBigoUid = ContactManager.getInstance().getUidByPhone(phone)) == 0) {
                    contactBigoUid = 0;
                }
                // The stored profile fills the name and icon only when one of them is missing.
                if (contactBigoUid != 0 && (TextUtils.isEmpty(contactFullName) || TextUtils.isEmpty(headIconKey))) {
                    final ContactInfoStruct info = ContactInfoUtils.getContactInfo(fragment.getActivity(), contactBigoUid);
                    if (info != null) {
                        contactFullName = info.name;
                        headIconKey = info.headIconUrl;
                    }
                }
                // A zero chat id from the row falls back to the id stored for the number.
                if (chatId == 0) {
                    chatId = ContactManager.getInstance().getChatIdByPhone(phone);
                }
                if (ContactManager.getInstance().isFriend(contactBigoUid)) {
                    CallLogHelper2.create(fragment.getActivity(), lookupRequest, contactBigoUid, contactCursor.phone, contactFullName,
                            headIconKey, contactCursor.gender, contactCursor.contactId, false, callStatusListener, null);

                } else {
                    CallLogHelper2.create(fragment.getActivity(), lookupRequest, contactBigoUid, contactCursor.phone, contactFullName,
                            headIconKey, contactCursor.gender, false, contactCursor.contactId, false, null);
                }
            }
        } else if (adapter == strangerAdapter) {
            ContactInfoStruct stranger = (ContactInfoStruct) strangerAdapter.getItem(position);
            if (stranger != null) {
                if (stranger.uid != 0) {
                    CallLogHelper2.create(fragment.getActivity(), lookupRequest, stranger.uid, stranger.phone, stranger.name,
                            stranger.headIconUrl, stranger.gender, 0L, true, callStatusListener, null);
                } else {
                    CallLogHelper2.create(fragment.getActivity(), lookupRequest, stranger.uid, stranger.phone, stranger.name,
                            stranger.headIconUrl, stranger.gender, true, 0L, false, null);
                }
            }
        }

    }

    /**
     * Picks a menu by relationship. A friend with format_phone gets the full menu if the number is
     * in the phonebook, or the add-contact menu if not; a friend without it gets the
     * call-history-only menu. Uid 0 gets the plain menu, and any other non-friend the add-friend
     * menu.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        android.widget.Adapter adapter = adapterView.getAdapter();
        if (adapter == filterAdapter) {
            final Cursor row = (Cursor) adapter.getItem(position);
            if (row != null) {
                FilterContactAdapter.ContactRowCursor contactCursor = new FilterContactAdapter.ContactRowCursor(row);
                String rawNumber = contactCursor.phone;
                // The normalized number is used for the uid and phonebook checks; the menus
                // receive the raw row.
                String phone = PhoneNumUtil.normalizePhone(fragment.getActivity(), rawNumber);
                int contactBigoUid = contactCursor.uid;
                if (contactBigoUid == 0 && (contactBigoUid = ContactManager.getInstance().getUidByPhone(phone)) == 0) {
                    contactBigoUid = 0;
                }
                if (ContactManager.getInstance().isFriend(contactBigoUid)) {
                    String localName = contactCursor.formatPhone;
                    if (!TextUtils.isEmpty(localName)) {
                        if (ContactManager.getInstance().isInPhoneBook(phone)) {
                            showBigoUserMenu(contactCursor);
                        } else {
                            showNewContactMenu(contactCursor);
                        }
                    } else {
                        showLocalContactMenu(contactCursor);
                    }
                } else if (contactBigoUid == 0) {
                    showPlainMenu(contactCursor);
                } else {
                    showAddFriendMenu(contactCursor);
                }
            }
        } else if (adapter == strangerAdapter) {
            // showStrangerMenu returns for a null item.
            showStrangerMenu((ContactInfoStruct) strangerAdapter.getItem(position));
        }
        // Returning true consumes the long press, so onItemClick is not also called.
        return true;
    }

    /**
     * Builds "name:number", or just the number when the name is empty; for example "Home" and
     * "123" give "Home:123".
     */
    void copyNumber(String name, String rawNumber) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name).append(":");
        }
        ApkInstaller.copyToClipboard(fragment.getActivity(), builder.append(rawNumber).toString());
    }

    /**
     * True only for a non-zero uid with a stored profile that is not a friend.
     */
    private boolean isNonLocalContact(int bigoUid) {
        if (bigoUid == 0 || fragment == null) {
            return false;
        }
        ContactInfoStruct info = ContactInfoUtils.getContactInfo(fragment.getActivity(), bigoUid);
        if (info == null) {
            return false;
        }
        return !ContactInfoUtils.isFriend(fragment.getActivity(), bigoUid);
    }

    private void showBigoUserMenu(final FilterContactAdapter.ContactRowCursor row) {
        if (row == null || fragment == null) {
            return;
        }
        // The header is the row's name, despite the variable name.
        String number = row.name;
        optionsDialog = new ActionSheetDialog(fragment.getActivity());
        // The listener receives the same item ids, in the same order, that are added to the sheet
        // below.
        optionsDialog.setListener(new FilterRowMenuListener(this, row, row.phone, R.string.menu_call_history, R.string.menu_copy_phone_number));
        optionsDialog.setHeader(number);
        optionsDialog.addItem(R.string.menu_call_history);
        optionsDialog.addItem(R.string.menu_copy_phone_number);
        optionsDialog.show();
    }

    /**
     * Offers only call history; the header is the row's name.
     */
    private void showLocalContactMenu(final FilterContactAdapter.ContactRowCursor row) {
        if (row == null || fragment == null) {
            return;
        }
        String rawNumber = row.phone;
        PhoneNumUtil.formatPhone(fragment.getActivity(), rawNumber);
        optionsDialog = new ActionSheetDialog(fragment.getActivity());
        optionsDialog.setListener(new FilterRowMenuListener(this, row, row.phone, R.string.menu_call_history));
        optionsDialog.setHeader(row.name);
        optionsDialog.addItem(R.string.menu_call_history);
        optionsDialog.show();
    }

    /**
     * Unlike the other row menus, the listener here gets the formatted number rather than the raw
     * one.
     */
    private void showNewContactMenu(final FilterContactAdapter.ContactRowCursor row) {
        if (row == null || fragment == null) {
            return;
        }
        String rawNumber = row.phone;
        String number = PhoneNumUtil.formatPhone(fragment.getActivity(), rawNumber);
        optionsDialog = new ActionSheetDialog(fragment.getActivity());
        optionsDialog.setListener(new FilterRowMenuListener(this, row, number, R.string.menu_call_history, R.string.menu_add_contact, R.string.menu_copy_phone_number));
        optionsDialog.setHeader(row.name);
        optionsDialog.addItem(R.string.menu_call_history);
        optionsDialog.addItem(R.string.menu_add_contact);
        optionsDialog.addItem(R.string.menu_copy_phone_number);
        optionsDialog.show();
    }

    /**
     * Same items as showBigoUserMenu; used when no user is found for the number.
     */
    private void showPlainMenu(final FilterContactAdapter.ContactRowCursor row) {
        if (row == null) {
            return;
        }
        String number = row.name;
        optionsDialog = new ActionSheetDialog(fragment.getActivity());
        optionsDialog.setListener(new FilterRowMenuListener(this, row, row.phone, R.string.menu_call_history, R.string.menu_copy_phone_number));
        optionsDialog.setHeader(number);
        optionsDialog.addItem(R.string.menu_call_history);
        optionsDialog.addItem(R.string.menu_copy_phone_number);
        optionsDialog.show();
    }

    /**
     * Adds an add-friend item between call history and copy.
     */
    private void showAddFriendMenu(final FilterContactAdapter.ContactRowCursor row) {
        if (row == null || fragment == null) {
            return;
        }
        String number = row.name;
        optionsDialog = new ActionSheetDialog(fragment.getActivity());
        optionsDialog.setListener(new FilterRowMenuListener(this, row, row.phone, R.string.menu_call_history, R.string.menu_add_friend, R.string.menu_copy_phone_number));
        optionsDialog.setHeader(number);
        optionsDialog.addItem(R.string.menu_call_history);
        optionsDialog.addItem(R.string.menu_add_friend);
        optionsDialog.addItem(R.string.menu_copy_phone_number);
        optionsDialog.show();
    }

    /**
     * The header falls back to the formatted phone when there is no name. Add friend appears only
     * for a stranger with a uid.
     */
    private void showStrangerMenu(final ContactInfoStruct stranger) {
        if (stranger == null || fragment == null) {
            return;
        }
        String phone = PhoneNumUtil.formatPhone(fragment.getActivity(), stranger.phone);
        optionsDialog = new ActionSheetDialog(fragment.getActivity());
        optionsDialog.setListener(new CallLogMenuListener(this, stranger, phone));
        if (TextUtils.isEmpty(stranger.name)) {
            optionsDialog.setHeader(phone);
        } else {
            optionsDialog.setHeader(stranger.name);
        }
        optionsDialog.addItem(R.string.menu_call_history);
        if (stranger.uid != 0) {
            optionsDialog.addItem(R.string.menu_add_friend);
        }
        optionsDialog.addItem(R.string.menu_add_contact);
        optionsDialog.addItem(R.string.menu_copy_phone_number);
        optionsDialog.show();
    }

    /**
     * Opens CallLogActivity with the phone and chat id as extras.
     */
    void startCallLog(long chatId, String phone) {
        if (fragment == null) {
            return;
        }
        Intent i = new Intent(fragment.getActivity(), CallLogActivity.class);
        i.putExtra("extra_phone", phone);
        i.putExtra("extra_chat_id", chatId);
        fragment.startActivity(i);
    }

    /**
     * A CallLogResultListener held for the call-log helper.
     */
    CallLogHelper2.CallLogListener callLogListener = new CallLogResultListener(this);

    /**
     * Compares the formatted number with the stored self phone; a null formatted number returns
     * false.
     */
    final boolean isSelfNumber(String number) {
        String phone = ContactManager.getInstance().formatPhone(number);
        return phone != null && phone.equals(ContactManager.getInstance().getSelfPhone());
    }

    /**
     * Any connection status change recomputes the dial state; the status value itself is not read.
     */
    @Override
    public void onLinkdConnStat(int stat) {
        updateDialState();
    }
}
