/*
 * Shows the call history as a swipe-to-delete list with a chat-room header and a T9 keypad that
 * filters as digits are typed. Call summaries come from the CallLogHelper singleton: the fragment
 * listens to it, loadCallLogs copies its list into CallLogAdapter, and CallLogViewHolder binds
 * each row. Setup is split by lifecycle: onCreateView builds views and registers content
 * observers, onActivityCreated adds the call-log listener, sets activityReady and opens the
 * keypad, and onDestroyView and onDestroy undo these in turn. The keypad is inflated on first show
 * and toggled by showT9Panel and dismissT9Panel, which refuse to act while an animation field is
 * set. Taps mark calls read and build a call record, long taps open an action sheet chosen by uid
 * and contact state, and swipes delete stored calls.
 */
package com.yy.iheima.calllog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.DialPadController;
import com.yy.iheima.MyApplication;
import com.yy.iheima.callhistory.DialogFactory;
import com.yy.iheima.chatroom.ChatRoomListActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.filter.DialFilterHelper;
import com.yy.iheima.contact.filter.FilterCallHistoryCursorAdapter;
import com.yy.iheima.fgservice.FgWorkService;
import com.yy.iheima.contact.filter.SearchInput;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.widget.ProgressDialogUtils;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.widget.keypad.T9PanelView;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter;
import com.yy.iheima.widget.listview.SlideMenuListAdapter;
import com.yy.iheima.widget.textview.CallBtnTextView;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.MainHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ChatRoomProvider;

/**
 * The fragment is its own listener for clicks, long clicks, touches, tab changes, call-log
 * loading, filter results and swipe actions, so each handler below first checks which view or
 * adapter sent the event before acting.
 */
public class CallLogFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TabHost.OnTabChangeListener,
        CallLogHelper.CallLogListener, FilterCallHistoryCursorAdapter.ItemClickListener,
        SlideMenuLazyCursorAdapter.SlideCallback, SlideMenuListAdapter.ItemActionListener {

    private static final String TAG = "CallLog";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewStateRestored, so the
     * keypad's visibility and typed digits survive the view being rebuilt.
     */
    private static final String KEY_KEYPAD_VISIBLE = "CallLog:KeyPad";
    private static final String KEY_T9_PANEL_INPUT = "CallLog:T9Panel";

    private static final String ROOM_TAG = "huiyiting";

    private static final long DEFAULT_DELAY_MS = 3 * 1000;

    private ListView listView;
    /**
     * Owns the list rows; loadCallLogs fills it, and removeItem and swipe deletes go through it so
     * the stored calls and the row are removed together.
     */
    CallLogFragment.CallLogAdapter adapter;

    /**
     * Holds the last result built by dialRecord; createCallRecord gives null for group chat ids or
     * when the uid has no contact info, so this can be null after a tap.
     */
    ContactDetailDialog pendingCallLog;
    private CallUtils.DialogHolder avatarLoader = new CallUtils.DialogHolder();

    /**
     * Inflated lazily from a ViewStub in showT9Panel, so it is null until the keypad is first
     * shown and every use checks for null.
     */
    T9PanelView t9Panel;
    EditText phoneInput;
    private DialPadController.Input phoneInputHolder;
    private ImageButton addPhoneButton;
    private InputMethodManager inputMethodManager;

    /**
     * Set in onStart so that onDestroy only tries to unregister dialbackReceiver after a
     * registration attempt has been made.
     */
    private boolean receiverRegistered = false;

    private View loadingView;

    private ProgressDialogUtils topbarHelper;
    private MutilWidgetRightTopbar topBar;
    private LinearLayout listLayout;

    /**
     * Non-null only while the keypad slide-in or slide-out runs; showT9Panel and dismissT9Panel
     * return early while either is set, so a second toggle cannot start in the middle of an
     * animation.
     */
    Animation pushUpAnimation;
    private Animation pushDownAnimation;
    ViewGroup tabsContainer;
    private Button switchKeypadButton;
    View tipsView;

    /**
     * Created on the first successful showT9Panel once activityReady is true, and detached and
     * nulled in onDestroyView so it never keeps a destroyed root view.
     */
    DialFilterHelper callFilter;

    /**
     * Bound to the main looper, so the observers and delayed tasks posted on it run on the UI
     * thread where they may touch views.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler = MainHandler.getHandler();
    Runnable refreshRunnable = new AutoScrollRunnable(this);
    /**
     * Both observers deliver on uiHandler; they are registered in onCreateView and must stay
     * matched by the unregister calls in onDestroy.
     */
    private ContentObserver chatRoomObserver = new ChatRoomObserver(this, uiHandler);
    private ContentObserver callLogObserver = new CallLogObserver(this, uiHandler);

    /**
     * Starts true and is overwritten in onCreateView from prefs; while it is false, the first
     * keypad hide shows the tips overlay and then saves true.
     */
    private boolean tipGotIt = true;
    /**
     * Remembers whether the tips overlay was showing, so onHiddenChanged can bring it back when
     * the tab becomes visible again after being hidden.
     */
    boolean tipsVisible = false;
    /**
     * Set only in onActivityCreated after the activity check passes; showT9Panel will not build
     * the search filter or show the panel before it is true.
     */
    private boolean activityReady = false;
    /**
     * True between onResume and onPause.
     */
    boolean resumed = false;

    private AudioManager audioManager;

    private ImageView leftIcon, rightIcon;
    private ImageView centerIcon, extraIcon;
    private TextView titleText;
    private ViewGroup contentContainer;

    ViewPager guidePager;
    GuideCallPagerAdapter guidePagerAdapter;

    // --------------chat room-----------
    private RelativeLayout chatRoomEntry;
    private TextView unreadBadge;
    private DialPadController dialPadController;
    private Drawable chatOpenDrawable;
    private Drawable chatCloseDrawable;
    private TextView keypadTextView;
    /**
     * Last list fetched from CallLogHelper; the adapter keeps its own copy, so changes to this
     * list are not shown until setItems runs again.
     */
    private List<CallLogSummary> callLogs;

    /**
     * Incremented on each dialRecord; the value at click time is handed to the name lookup
     * callback as that click's sequence number.
     */
    int clickSequence = 0;

    /**
     * Keypad listeners are created once with the fragment and attached when the panel is first
     * inflated in showT9Panel.
     */
    private T9PanelView.KeyListener keyListener = new KeypadKeyListener(this);
    private T9PanelView.TextListener t9Listener = new KeypadTextListener(this);

    /**
     * Callback type carrying the keypad's new visibility.
     */
    public interface KeypadVisibilityListener {
        void onPanelVisibilityChanged(boolean visible);
    }


    /**
     * Builds the list, top bar and header and registers content observers. The header is added
     * before setAdapter, which older ListView versions require, and it makes the list hold a
     * wrapper around the adapter, which isCallLogAdapterShown unwraps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BigoLog.info("app-lifecycle", "Enter CallLogFragment#onCreateView");

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = inflater.inflate(R.layout.fragment_calllog, container, false);

        topBar = (MutilWidgetRightTopbar) view.findViewById(R.id.topbar_calllog);
        topBar.setOnTouchListener(this);
        topBar.setRightVisibility(View.GONE);
        topBar.setTitle(R.string.title_call);

        phoneInput = (EditText) view.findViewById(R.id.phone_input_et);


        // The add-number button starts hidden and is handed to the keypad later through
        // t9Panel.bind, which drives it from then on.
        addPhoneButton = (ImageButton) View.inflate(getActivity(), R.layout.topbar_right_add_phone_widget, null);
        addPhoneButton.setVisibility(View.GONE);
        topBar.addRightView(addPhoneButton, true);

        listView = (ListView) view.findViewById(R.id.listView_calllog);

        LinearLayout headerView2 = (LinearLayout) inflater.inflate(R.layout.fragment_calllog_roomheader, null, false);

        chatRoomEntry = (RelativeLayout) headerView2.findViewById(R.id.calllog_enter_chatroom);

        listView.addHeaderView(headerView2);

        loadingView = view.findViewById(R.id.pg_loading);
        loadingView.setVisibility(View.GONE);

        phoneInputHolder = new DialPadController.Input();
        phoneInputHolder.bind(view);

        listLayout = (LinearLayout) view.findViewById(R.id.calllog_list_layout);
        topbarHelper = new ProgressDialogUtils(view);

        // The adapter reports taps, long taps and swipe actions back to this fragment through the
        // three listener setters below.
        adapter = new CallLogFragment.CallLogAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollListener(this));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setItemActionListener(this);
        // The dial tabs live in the activity's layout, so this is null when the host has none, and
        // the label change below is skipped.
        tabsContainer = (ViewGroup) getActivity().findViewById(R.id.tabs_for_dail);
        if (tabsContainer != null) {
            try {
                // Integer division: any limit below 60 gives 0, for example 45 / 60 = 0, so the
                // call button label is switched; 60 or more keeps the layout's label. Reading the
                // limit throws when the service is unbound, and the label is then left unchanged.
                if (DialbackCallLet.getDialbackLimit() / 60 == 0) {
                    CallBtnTextView callTextBtn = (CallBtnTextView) tabsContainer.findViewById(R.id.tv_dial_call);
                    if (callTextBtn != null) {
                        callTextBtn.setText(R.string.bigo_out);
                    }
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        listView.setOnTouchListener(this);

        // Bounds are set from the minimum size because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
        chatOpenDrawable = getResources().getDrawable(R.drawable.tab_chat_open);
        chatOpenDrawable.setBounds(0, 0, chatOpenDrawable.getMinimumWidth(), chatOpenDrawable.getMinimumHeight());
        chatCloseDrawable = getResources().getDrawable(R.drawable.tab_chat_close);
        chatCloseDrawable.setBounds(0, 0, chatCloseDrawable.getMinimumWidth(), chatCloseDrawable.getMinimumHeight());

        tipGotIt = AppStatusPrefs.getT9PanelDialogTips(getActivity());

        chatRoomEntry.setOnClickListener(this);
        unreadBadge = (TextView) chatRoomEntry.findViewById(R.id.chat_room_invited_unread);

        // Registered on the fragment's activity resolver; both must be matched by the unregister
        // calls in onDestroy or the observers outlive the fragment.
        getActivity().getContentResolver().registerContentObserver(
                ChatRoomProvider.CONTENT_URI_INVITATIONS, false, chatRoomObserver);
        getActivity().getContentResolver().registerContentObserver(ContactSyncHelper.CONTENT_URI, false,
                callLogObserver);

        // Seeds the badge count when the view is built instead of waiting for the first invitation
        // change notification.
        refreshUnreadCount();

        return view;
    }


    /**
     * Finishes setup that needs the activity: the top bar helper, the keypad switch button, the
     * call-log listener and the dial pad. It returns early, leaving activityReady false, when the
     * activity is gone or finishing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BigoLog.info("app-lifecycle", "Enter CallLogFragment#onActivityCreated");
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            BigoLog.error("app-lifecycle", "Enter CallLogFragment#onActivityCreated activity finished");
            return;
        }
        activityReady = true;
        topbarHelper.register(activity);
        topbarHelper.setup(activity);

        keypadTextView = (TextView) getActivity().findViewById(R.id.tv_keypad);
        switchKeypadButton = (Button) getActivity().findViewById(R.id.btn_switch_keypad);
        switchKeypadButton.setVisibility(View.VISIBLE);
        switchKeypadButton.setOnClickListener(new SwitchKeypadClick(this));

        // The listener is added before the loaded check, so when loading finishes later
        // onCallLogsLoaded hides the spinner and fills the list; it is removed again in
        // onDestroyView.
        CallLogHelper.getInstance().addListener(this);
        if (CallLogHelper.getInstance().isLoaded()) {
            loadCallLogs();
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        // The keypad starts open without animation; on the first call this also inflates the panel
        // and creates the filter, since activityReady is now true.
        showT9Panel(false);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // Needs getView(), which exists by this point; the null check inside initDialPad makes the
        // repeat call from onViewStateRestored harmless.
        initDialPad();
        // A phone_number extra on the launching intent opens the keypad with that number already
        // typed.
        handlePhoneNumberIntent();
    }

    /**
     * Compares against the fragment's adapter after unwrapping, because addHeaderView makes the
     * ListView hold a wrapper around it; returns false when no adapter is set.
     */
    final boolean isCallLogAdapterShown() {
        ListAdapter originAdapter = listView.getAdapter();
        if (originAdapter != null) {
            ListAdapter adapter = ((originAdapter instanceof WrapperListAdapter)
                    ? ((WrapperListAdapter)originAdapter).getWrappedAdapter() : originAdapter);
            return adapter == this.adapter;
        }
        return false;
    }

    /**
     * Marks all calls shown only when the launching intent carries a positive show_call_count; a
     * missing extra reads as 0 and does nothing.
     */
    final void markCallCountShown() {
        int toReadCall = getActivity().getIntent().getIntExtra("show_call_count", 0);
        if (toReadCall > 0) {
            CallLogHelper.markAllShown(getActivity());
        }
    }

    /**
     * Latest badge-count task, kept so a running query can be cancelled before a new one starts.
     */
    private RefreshUnreadTask refreshTask;

    /**
     * Only a task in RUNNING state is cancelled; a task that is still pending is dropped from the
     * field but not cancelled.
     */
    final void refreshUnreadCount() {
        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        refreshTask = new RefreshUnreadTask();
        refreshTask.execute(new Void[0]);
    }

    /**
     * Counts pending chat-room invitations off the UI thread and shows the count on the header
     * badge when done.
     */
    class RefreshUnreadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... args) {
            int count = ChatRoomDao.countPendingInvites(MyApplication.getContext());

            return count;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Counts above 99 are capped, e.g. 120 shows 99+ and 7 shows 7; zero hides the badge.
            if (result.intValue() > 0) {
                unreadBadge.setVisibility(View.VISIBLE);
                unreadBadge.setText(result.intValue() > 99 ? "99+" : "" + result);
            } else {
                unreadBadge.setVisibility(View.GONE);
            }
        }
        

        @Override
        protected String getTaskName() {
            return "CallLogFragment##RefreshUnreadNum";
        }
    }

    /**
     * Creates the dial pad controller only once; it needs the fragment's root view, so a call
     * while getView() is null does nothing and a later call retries.
     */
    private void initDialPad() {
        if (dialPadController == null) {
            View fv = getView();
            if (fv != null) {
                dialPadController = new DialPadController(getActivity(), fv, topBar, phoneInputHolder, DialogFactory.TYPE_NORMAL);
                dialPadController.setCallback(new DialPadListener(this));
            }
        }
    }

    /**
     * Reapplies saved keypad state after the views exist; initDialPad runs first so showT9Panel
     * can check whether the controller is showing.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        initDialPad();
        if (savedInstanceState != null) {
            boolean t9Visible = savedInstanceState.getBoolean(KEY_KEYPAD_VISIBLE, false);
            String t9PanelInput = savedInstanceState.getString(KEY_T9_PANEL_INPUT);

            // Both branches run without animation because the screen is being rebuilt rather than
            // toggled by the user.
            if (t9Visible) {
                showT9Panel(false);
            } else {
                dismissT9Panel(false);
            }

            // The panel can still be missing, for example when showT9Panel returned early because
            // the dial pad controller was showing; the saved text is then dropped.
            if (t9Panel != null) {
                t9Panel.setInputText(t9PanelInput);
            }
        }


    }

    /**
     * Pulls the current list from the CallLogHelper singleton and reveals the chat-room header
     * once logs exist; it needs onCreateView to have set the adapter and header.
     */
    void loadCallLogs() {
        callLogs = CallLogHelper.getInstance().getCallLogs();
        chatRoomEntry.setVisibility(View.VISIBLE);
        adapter.setItems(callLogs);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Input text is saved only when the panel was inflated; visibility is always saved, and is
        // false when there is no panel.
        if (t9Panel != null) {
            outState.putString(KEY_T9_PANEL_INPUT, t9Panel.getInputText());
        }
        outState.putBoolean(KEY_KEYPAD_VISIBLE, isKeypadShowing());
    }

    /**
     * Re-registers the top bar helper that onPause unregistered, and reruns the keypad search so
     * results reflect changes made while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (topbarHelper != null) {
            topbarHelper.register(getActivity());
            topbarHelper.refresh();
        }

        if (callFilter != null) {
            callFilter.refreshSearch();
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.topbarHelper != null) {
            this.topbarHelper.unregister(getActivity());
        }
        resumed = false;
    }


    /**
     * The dial pad is paused on every stop and only released in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (dialPadController != null) {
            dialPadController.pause();
        }
    }

    /**
     * Undoes view-bound setup: the call-log listener from onActivityCreated, the filter attached
     * to the old root view, and the guide pager adapter, so none keep the destroyed views alive.
     */
    @Override
    public void onDestroyView() {
        BigoLog.info("app-lifecycle", "Enter CallLogFragment#onDestroyView");

        CallLogHelper.getInstance().removeListener(this);
        if (callFilter != null) {
            callFilter.detachView();
            callFilter = null;
        }

        if (guidePager != null) {
            guidePager.setAdapter(null);
            guidePager = null;
        }

        super.onDestroyView();
    }

    /**
     * Runs when the host switches tabs. When hidden it hides tips, the keypad button and the dial
     * tabs; when shown it restores them, clears the missed-call notification, reapplies the tone
     * setting and reopens the keypad if digits remain.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (tipsView != null) {
            if (hidden) {
                tipsView.setVisibility(View.GONE);
            } else {
                if (tipsVisible) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (switchKeypadButton != null) {
            if (hidden) {
                switchKeypadButton.setVisibility(View.GONE);
            } else {
                switchKeypadButton.setVisibility(View.VISIBLE);
            }
        }

        // The keypad tab icon shows the close drawable only when the fragment is visible with the
        // keypad open; every other case shows the open drawable.
        if (keypadTextView != null) {
            if (!hidden) {
                if (isKeypadShowing()) {
                    keypadTextView.setCompoundDrawables(null, chatCloseDrawable, null, null);
                } else {
                    keypadTextView.setCompoundDrawables(null, chatOpenDrawable, null, null);
                }
            } else {
                keypadTextView.setCompoundDrawables(null, chatOpenDrawable, null, null);
            }
        }

        if (!hidden) {
            NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NOTIFY_ID_NEW_MISSCALL);
            // The tone setting is re-read each time the tab shows, so a change made in settings
            // applies without recreating the panel.
            applyKeypadTone();
            if (t9Panel != null) {
                // Digits left from before reopen the keypad with animation together with the dial
                // tabs; an empty input keeps it closed.
                if (!t9Panel.getInputText().isEmpty()) {
                    tabsContainer.setVisibility(View.VISIBLE);
                    showT9Panel(true);
                }
            }

            if (this.topbarHelper != null) {
                this.topbarHelper.refresh();
            }
        } else {
            if (tabsContainer != null) {
                tabsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * False until the panel has been inflated.
     */
    final boolean isKeypadShowing() {
        return t9Panel != null && t9Panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the keypad, animated or at once, and does nothing without a panel or while either
     * animation field is set. The animated path leaves the panel visible while the animation runs
     * and hands a PushListener with flag true; the direct path hides the dial tabs and calls
     * onT9PanelHidden immediately. The icon switches to the open drawable right away in both
     * cases.
     */
    void dismissT9Panel(boolean animated) {
        if (t9Panel != null) {
            if (pushDownAnimation != null || pushUpAnimation != null) {
                return;
            }
            if (animated) {
                pushDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_down);
                pushDownAnimation.setInterpolator(getActivity(), android.R.anim.decelerate_interpolator);
                pushDownAnimation.setAnimationListener(new PushListener(this, true));
                t9Panel.startAnimation(pushDownAnimation);
            } else {
                tabsContainer.setVisibility(View.GONE);
                onT9PanelHidden();
            }
            if (keypadTextView != null) {
                keypadTextView.setCompoundDrawables(null, chatOpenDrawable, null, null);
            }
        }
    }

    /**
     * Completes a hide: clearing pushDownAnimation re-enables later toggles, then the panel is
     * hidden and the hint restored. The tips overlay appears once: its stub is inflated only the
     * first time, and the got-it flag is saved to prefs and memory so later hides skip it.
     */
    final void onT9PanelHidden() {
        pushDownAnimation = null;
        t9Panel.setVisibility(View.GONE);
        phoneInput.setHint(R.string.title_call);
        if (!tipGotIt) {
            if (tipsView == null) {
                ViewStub vs = (ViewStub) getActivity().findViewById(R.id.t9panel_tips_vstub);
                tipsView = vs.inflate();

                View gotit = tipsView.findViewById(R.id.tips_gotit);
                gotit.setOnClickListener(new TipsGotItClick(this));
            }
            tipsView.setVisibility(View.VISIBLE);
            AppStatusPrefs.setT9PanelDialogTips(getActivity(), true);
            tipGotIt = true;
            tipsVisible = true;
        }
    }

    /**
     * Shows the keypad, inflating it and creating the search filter on first use. The panel is
     * inflated before the filter check, so when activityReady is still false the method returns
     * with the panel inflated but not shown. It also returns while the dial pad controller is
     * showing, during an animation, or when the fragment is hidden.
     */
    void showT9Panel(boolean animated) {
        if (dialPadController != null) {
            if (dialPadController.isShowing()) return;
        }

        // Opening the keypad always removes the tips overlay and clears the flag onHiddenChanged
        // uses to restore it.
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
            tipsVisible = false;
        }
        final View fv = getView();
        if (fv != null) {
            if (t9Panel == null) {
                ViewStub vs = (ViewStub) fv.findViewById(R.id.vs_t9pannel);
                vs.inflate();
                t9Panel = (T9PanelView) fv.findViewById(R.id.t9pannel);
                // The panel writes into phoneInput and controls addPhoneButton; the tone setting
                // is applied as soon as the panel exists.
                t9Panel.bind(phoneInput, addPhoneButton, true, true);
                t9Panel.setKeyListener(keyListener);
                t9Panel.setTextListener(t9Listener);
                applyKeypadTone();

            }
            // The filter attaches to the root view and reports touches back here, so touching its
            // lists closes the keypad through onTouch.
            if (callFilter == null) {
                if (fv == null || getActivity() == null) {
                    return;
                }
                if (!activityReady) return;
                callFilter = new DialFilterHelper();
                callFilter.setFragment(this);
                callFilter.attachView(fv);
                callFilter.setTouchListener(this);
            }
            if (t9Panel != null) {
                if (pushDownAnimation != null || pushUpAnimation != null) {
                    return;
                }
                if (isHidden()) {
                    return;
                }
                // Visibility is set before the animation starts so the push-up animates a visible
                // view; without animation the panel simply appears.
                t9Panel.setVisibility(View.VISIBLE);

                if (animated) {
                    pushUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_up);
                    pushUpAnimation.setInterpolator(getActivity(), android.R.anim.decelerate_interpolator);
                    pushUpAnimation.setAnimationListener(new PushListener(this, false));
                    t9Panel.startAnimation(pushUpAnimation);
                }

                if (keypadTextView != null) {
                    keypadTextView.setCompoundDrawables(null, chatCloseDrawable, null, null);
                }
            }
        }
    }

    /**
     * Reads enable_keypad_tone from setting_pref, which defaults to on when the user has never
     * changed it.
     */
    private void applyKeypadTone() {
        if (t9Panel != null) {
            SharedPreferences pref = getActivity().getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
            boolean tone = pref.getBoolean("enable_keypad_tone", true);
            t9Panel.setKeypadToneEnabled(tone);
        }
    }

    /**
     * Uses the dial input's window token; skipped when the input manager or the input view is
     * missing.
     */
    private void hideSoftKeyboard() {
        if (inputMethodManager != null) {
            if (phoneInputHolder != null && phoneInputHolder.getEditText() != null) {
                inputMethodManager.hideSoftInputFromWindow(phoneInputHolder.getEditText().getWindowToken(),
                        0);
            }
        }
    }

    /**
     * A null or empty phone_number extra is ignored by showNumberInPanel, so the keypad state is
     * left as it is.
     */
    private void handlePhoneNumberIntent() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String pn = intent.getStringExtra("phone_number");
                showNumberInPanel(pn);
            }
        }
    }

    //*****************************BEGIN 处理系统返回键 关闭键盘*****************************
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes an open keypad and is consumed; back with no keypad falls to the base class.
        // Volume keys adjust the music stream with the system volume UI and a feedback sound and
        // are always consumed. All other keys go to super.
        boolean retval = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isKeypadShowing()) {
                dismissT9Panel(true);
                return retval;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return retval;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return retval;
        }

        retval = super.handleKeyEvent(keyCode, event);

        return retval;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tab shows the phone's calls too: new ones are copied in the background.
        FgWorkService.triggerCallLogScan(getActivity());

        // The top bar status display is turned on and refreshed every time the fragment starts.
        topBar.setStatusEnabled(true);
        topBar.refreshStatus();

        // Listens for the dialback refresh action; a registration failure is logged and not
        // rethrown, so starting the fragment never fails on it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH");
        try {
            getActivity().registerReceiver(dialbackReceiver, filter);
        } catch (Exception e) {
            BigoLog.warn(TAG, "exception " + e);
        }
        receiverRegistered = true;
    }

    /**
     * The passed list is not used directly; loadCallLogs re-reads the current list from the
     * helper.
     */
    @Override
    public void onCallLogsLoaded(List<CallLogSummary> logs) {
        loadingView.setVisibility(View.GONE);
        loadCallLogs();
    }

    /**
     * Opens the keypad without animation if needed and types the number into it; a null or empty
     * number changes nothing.
     */
    public void showNumberInPanel(String number) {
        if (!TextUtils.isEmpty(number)) {
            if (!isKeypadShowing()) {
                showT9Panel(false);
            }

            if (t9Panel != null) {
                t9Panel.setInputText(number);
            }
        }
    }

    /**
     * Closes the keyboard and keypad, then builds a call record for the uid. The contact id comes
     * from getContactUid by phone, falling back to getContactId when that returns 0. Returns
     * early, closing nothing, when the uid has no contact info.
     */
    public void callContact(int uid) {
        ContactInfoStruct detail = ContactInfoUtils.getContactInfo(getActivity(), uid);
        if (detail == null) {
            return;
        }

        hideSoftKeyboard();
        if (isKeypadShowing()) {
            dismissT9Panel(true);
        }

        long chatId = ChatUtils.toUnsignedLong(uid);
        long contactId = ContactManager.getInstance().getContactUid(detail.phone);
        if (contactId == 0) {
            contactId = ContactManager.getInstance().getContactId(detail.phone);
        }
        createCallRecord(uid, chatId, detail.name, 0, contactId);
    }

    /**
     * Builds the call record from the stored contact info of the uid. A non-empty suggestName wins
     * over the stored name. Returns null when there is no contact info or when chatId is a group
     * chat id.
     */
    private ContactDetailDialog createCallRecord(int uid, long chatId, String suggestName, int count, long contactId) {
        ContactDetailDialog callLog = null;
        ContactInfoStruct detail = ContactInfoUtils.getContactInfo(getActivity(), uid);
        if (detail == null) {
            return null;
        }

        String name = TextUtils.isEmpty(suggestName) ? detail.name : suggestName;
        if (ChatUtils.isGroupChatId(chatId)) { // group currently not supported
            BigoLog.warn("", "group call is not handled yet");
        } else {

            callLog = CallLogHelper2.create(getActivity(), avatarLoader,
                    detail.uid, detail.phone, name, detail.headIconUrl, detail.headIconUrlBig, contactId,
                    false, null, null);

        }

        return callLog;
    }

    /**
     * A uid of 0 is first resolved from the phone. stranger is true when the phone is not in
     * contacts. Without contact info the record is still built, with empty avatar URLs, so unknown
     * numbers get a record too.
     */
    private ContactDetailDialog createCallRecordByNumber(int uid, String name, String displayPhone, String phone, long contactId, int count) {
        if (uid == 0) {
            uid = ContactManager.getInstance().getUidByPhone(phone);
        }
        ContactInfoStruct detail = ContactInfoUtils.getContactInfo(getActivity(), uid);
        boolean stranger = !ContactManager.getInstance().isContact(phone);

        ContactDetailDialog callLog = null;
        if (detail != null) {
            callLog = CallLogHelper2.create(getActivity(), avatarLoader, uid, displayPhone, name,
                    detail.headIconUrl, detail.headIconUrlBig, stranger, contactId, false, null);

        } else {
            callLog = CallLogHelper2.create(getActivity(), avatarLoader, uid, displayPhone, name, "", "",
                    stranger, contactId, false, null);
        }

        return callLog;
    }

    /**
     * Opens CallLogActivity for the record's chat id and phone; the summary's record must be a
     * CallLogRecord or the cast fails.
     */
    void openChatActivity(CallLogSummary log) {
        CallLogRecord record = (CallLogRecord) log.record;
        Intent chatIntent = new Intent(getActivity(), CallLogActivity.class);
        chatIntent.putExtra("extra_chat_id", record.chatId);
        chatIntent.putExtra("extra_phone", record.phone);
        startActivity(chatIntent);
    }

    /**
     * Goes through the adapter, which deletes the stored calls before dropping the row.
     */
    void removeItem(int position) {
        adapter.removeRecordAt(position);
    }

    /**
     * Action sheet for a known contact. The ids given to CallLogMenuAction list the same items in
     * the same order as the addItem calls below, so both must change together. Add-contact appears
     * only when stranger is false, and the title falls back to the phone when the display name is
     * empty.
     */
    private void showContactActionMenu(CallLogSummary log, int position, boolean stranger, boolean isFriend) {
        if (log == null) {
            return;
        }
        CallLogRecord record = (CallLogRecord) log.record;
        if (record == null) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(activity);

        // The callback gets the dialog, so a name result arriving after this returns can still
        // reach the sheet.
        final String displayName = NameAndAvatarUtils.getInstance().getDisplayName(adapter.context, record, new DialogTextCallback(this, dialog));
        dialog.setOnItemClickListener(stranger
                ? new CallLogMenuAction(this, log, displayName, position, R.string.menu_call_history, R.string.menu_copy_phone_number, R.string.menu_contact_delete)
                : new CallLogMenuAction(this, log, displayName, position, R.string.menu_call_history, R.string.menu_add_contact, R.string.menu_copy_phone_number, R.string.menu_contact_delete));
        if (TextUtils.isEmpty(displayName)) {
            dialog.setTitle(record.phone);
        } else {
            dialog.setTitle(displayName);
        }
        dialog.addItem(R.string.menu_call_history);

        if (!stranger) {
            dialog.addItem(R.string.menu_add_contact);
        }
        dialog.addItem(R.string.menu_copy_phone_number);
        dialog.addItem(R.string.menu_contact_delete);
        dialog.show();
    }

    /**
     * Same pattern as the contact menu with add-friend always second; with stranger false the
     * order is history, add friend, add contact, copy, delete, and CallLogMenuAction gets that
     * same order.
     */
    private void showFriendActionMenu(CallLogSummary log, int position, boolean stranger, boolean isFriend) {
        if (log == null) {
            return;
        }
        CallLogRecord record = (CallLogRecord) log.record;
        if (record == null) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(activity);
        final String displayName = NameAndAvatarUtils.getInstance().getDisplayName(adapter.context, record, new DialogTextCallback(this, dialog));
        dialog.setOnItemClickListener(stranger
                ? new CallLogMenuAction(this, log, displayName, position, R.string.menu_call_history, R.string.menu_add_friend, R.string.menu_copy_phone_number, R.string.menu_contact_delete)
                : new CallLogMenuAction(this, log, displayName, position, R.string.menu_call_history, R.string.menu_add_friend, R.string.menu_add_contact, R.string.menu_copy_phone_number, R.string.menu_contact_delete));
        if (TextUtils.isEmpty(displayName)) {
            dialog.setTitle(record.phone);
        } else {
            dialog.setTitle(displayName);
        }
        dialog.addItem(R.string.menu_call_history);
        dialog.addItem(R.string.menu_add_friend);
        if (!stranger) {
            dialog.addItem(R.string.menu_add_contact);
        }
        dialog.addItem(R.string.menu_copy_phone_number);
        dialog.addItem(R.string.menu_contact_delete);
        dialog.show();
    }

    /**
     * Used when the record has no phone of either kind, so only history and delete are offered, in
     * the same order for the items and CallLogMenuAction.
     */
    private void showUnknownActionMenu(CallLogSummary log, int position, boolean stranger) {
        if (log == null) {
            return;
        }
        CallLogRecord record = (CallLogRecord) log.record;
        if (record == null) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        final String displayName = NameAndAvatarUtils.getInstance().getDisplayName(adapter.context, record, new DialogTextCallback(this, dialog));
        dialog.setOnItemClickListener(new CallLogMenuAction(this, log, displayName, position, R.string.menu_call_history, R.string.menu_contact_delete));
        if (TextUtils.isEmpty(displayName)) {
            dialog.setTitle(record.phone);
        } else {
            dialog.setTitle(displayName);
        }
        dialog.addItem(R.string.menu_call_history);
        dialog.addItem(R.string.menu_contact_delete);
        dialog.show();
    }

    /**
     * Used for records without a uid; the items and their order match the contact menu, with
     * add-contact shown only when stranger is false.
     */
    private void showStrangerActionMenu(CallLogSummary log, int position, boolean stranger, boolean isFriend) {
        if (log == null) {
            return;
        }
        CallLogRecord record = (CallLogRecord) log.record;
        if (record == null) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(activity);
        final String displayName = NameAndAvatarUtils.getInstance().getDisplayName(adapter.context, record, new DialogTextCallback(this, dialog));
        dialog.setOnItemClickListener(stranger
                ? new CallLogMenuAction(this, log, displayName, position, R.string.menu_call_history, R.string.menu_copy_phone_number, R.string.menu_contact_delete)
                : new CallLogMenuAction(this, log, displayName, position, R.string.menu_call_history, R.string.menu_add_contact, R.string.menu_copy_phone_number, R.string.menu_contact_delete));
        if (TextUtils.isEmpty(displayName)) {
            dialog.setTitle(record.phone);
        } else {
            dialog.setTitle(displayName);
        }

        dialog.addItem(R.string.menu_call_history);
        if (!stranger) {
            dialog.addItem(R.string.menu_add_contact);
        }
        dialog.addItem(R.string.menu_copy_phone_number);
        dialog.addItem(R.string.menu_contact_delete);

        dialog.show();
    }

    /**
     * A name is prefixed only when present and different from the phone, e.g. name Home and phone
     * 123 copy as Home:123, while a name equal to 123 copies just 123.
     */
    void copyPhoneNumber(String name, String phone) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            if (!name.equals(phone)) {
                sb.append(name).append(":");
            }
        }
        sb.append(phone);
        ApkInstaller.copyToClipboard(getActivity(), sb.toString());
    }

    public DialPadController getDialPadController() {
        return dialPadController;
    }

    /**
     * Closes the keyboard and keypad first, then dials only for taps on the call list; getItem
     * returns null for positions outside the items, and dialRecord ignores null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        hideSoftKeyboard();
        if (isKeypadShowing()) {
            dismissT9Panel(true);
        }
        if (parent == this.listView) {
            CallLogFragment.CallLogAdapter callLogAdapter = (CallLogFragment.CallLogAdapter) adapter;
            CallLogSummary log = (CallLogSummary) callLogAdapter.getItem(position);
            dialRecord(log, false);
        }
    }

    /**
     * Resolves the display name, cleans the phone and picks how to build the call record, storing
     * it in pendingCallLog, then marks the summary's calls read through dialCallRecord.
     */
    private void dialRecord(CallLogSummary log, boolean video) {
        if (log == null) {
            return;
        }
        CallLogRecord record = (CallLogRecord) log.record;

        // The value captured here belongs to this tap only; a later tap raises clickSequence past
        // it before the name callback may return.
        clickSequence++;
        final int lastSequence = clickSequence;
        boolean correct = ContactManager.getInstance().isContact(record.uid);

        String name = NameAndAvatarUtils.getInstance().getDisplayName(adapter.context, record, new NameLookupCallback(this, lastSequence));
        // Prefers the formatted phone, with spaces and dashes removed, e.g. 138 0000-1111 becomes
        // 13800001111; the raw phone is passed separately.
        String phone = !TextUtils.isEmpty(record.cbFormatPhone) ? record.cbFormatPhone : record.phone;
        if (phone != null) {
            phone = phone.replace(" ", "");
            phone = phone.replace("-", "");
        }
        // A uid found in contacts uses contact info; a uid not in contacts, or a uid of 0, goes by
        // number, where 0 makes createCallRecordByNumber look the uid up from the phone.
        if (record.uid != 0) {
            if (correct) {
                pendingCallLog = createCallRecord(record.uid, record.chatId, name, log.unreadCount, record.contactId);
            } else {
                pendingCallLog = createCallRecordByNumber(record.uid, name, phone, record.phone, record.contactId, log.unreadCount);
            }
        } else {
            pendingCallLog = createCallRecordByNumber(record.uid, name, phone, record.phone, record.contactId, log.unreadCount);
        }

        dialCallRecord(log);
    }


    /**
     * Does nothing for summaries with no unread calls. With a uid and a phone, calls are marked
     * read by uid or formatted phone; with a uid but no phone, by chat id; without a uid, by
     * formatted phone. The missed-call notification is cleared after any marking.
     */
    private void dialCallRecord(CallLogSummary log) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (log != null) {
            CallLogRecord record = (CallLogRecord) log.record;
            if (log.unreadCount > 0) {
                if (record.uid != 0) {
                    if (!TextUtils.isEmpty(record.phone)) {
                        CallLogHelper.markReadByUidOrPhone(activity, record.uid, record.cbFormatPhone);
                    } else {
                        CallLogHelper.markChatRead(activity, record.chatId);
                    }
                } else {
                    CallLogHelper.markReadByFormatPhone(activity, record.cbFormatPhone);
                }

                NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NOTIFY_ID_NEW_MISSCALL);
            }
        }
    }


    /**
     * Consumes long taps only from the call list, which stops the list from also treating them as
     * a normal click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        hideSoftKeyboard();
        if (isKeypadShowing()) {
            dismissT9Panel(true);
        }

        boolean consumed = false;
        if (parent == this.listView) {
            CallLogFragment.CallLogAdapter callLogAdapter = (CallLogFragment.CallLogAdapter) adapter;
            CallLogSummary log = (CallLogSummary) callLogAdapter.getItem(position);
            showRecordLongClickMenu(log, position, false);

            consumed = true;
        }

        return consumed;
    }

    /**
     * Filter result taps: a non-zero app contact id opens that contact, otherwise a non-zero
     * phone-book id opens the phone contact; with both zero nothing opens.
     */
    @Override
    public void onItemClick2(View view, FilterCallHistoryCursorAdapter.CallHistoryItem item) {
        if (item.contactId != 0) {
            ContactNavigator.openContact(view.getContext(), item.contactId, 0L);
        } else if (item.id != 0L) {
            ContactNavigator.openPhoneContact(view.getContext(), item.id, item.detail);
        }
    }

    /**
     * Only swipes from the call adapter delete a row, and each such delete is counted as a stat
     * event.
     */
    @Override
    public void onSlideMenuItemClick(Adapter adapter, View view, int position) {
        if (adapter != null && adapter == this.adapter) {
            removeItem(position);

            StatReporter.reportEvent("CallLogF_SlideDelete", null);
        }
    }

    @Override
    public void onSlideMenuOpened(AdapterView<?> parent, View view, boolean stranger, int position) {
        if (parent != null) {
            Adapter listAdapter = parent.getAdapter();
            if (listAdapter != null && listAdapter instanceof WrapperListAdapter) {
                ((WrapperListAdapter) listAdapter).getWrappedAdapter();
            }
        }
    }

    /**
     * Chooses the menu: uid set and a contact gives the contact menu; uid set, not a contact and
     * no phone of either kind gives the history/delete menu; uid set with a phone gives the friend
     * menu; uid 0 gives the stranger menu. The phone-in-contacts result fills each menu's stranger
     * position, so add-contact shows only when that lookup is false.
     */
    private void showRecordLongClickMenu(CallLogSummary log, int position, boolean stranger) {
        if (log == null) {
            return;
        }
        CallLogRecord record = (CallLogRecord) log.record;
        boolean isContact = ContactManager.getInstance().isContact(record.uid);
        boolean isFriend = ContactManager.getInstance().isContact(record.phone);
        if (record.uid != 0) {
            if (isContact) {
                showContactActionMenu(log, position, isFriend, stranger);
            } else {
                if (TextUtils.isEmpty(record.phone) && TextUtils.isEmpty(record.cbFormatPhone)) {
                    showUnknownActionMenu(log, position, stranger);
                } else {
                    showFriendActionMenu(log, position, isFriend, stranger);
                }
            }
        } else {
            showStrangerActionMenu(log, position, isFriend, stranger);
        }
    }

    /**
     * Touches on the list, the top bar or the filter lists close the keyboard and the keypad;
     * returning false lets scrolling and clicks carry on as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        if (v == listView || v == topBar
            || v.getId() == R.id.listView_filter
            || v.getId() == R.id.filter_container
            || v.getId() == R.id.listView_stranger_filter) {
            hideSoftKeyboard();
            if (isKeypadShowing()) {
                dismissT9Panel(true);
            }
        }

        return consumed;
    }

    boolean keypadTabSelected = false;

    /**
     * Records whether the keypad tab is the current one.
     */
    @Override
    public void onTabChanged(String tag) {
        keypadTabSelected = "keypad".equals(tag);
    }

    /**
     * A header tap opens the chat room list and counts the event; the clear button empties the
     * dial input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calllog_enter_chatroom:
                Intent i = new Intent(getActivity(), ChatRoomListActivity.class);
                startActivity(i);

                StatReporter.reportEvent("CallLogF_Room", null);
                break;
            case R.id.clear_search_iv:
                if (phoneInputHolder != null) {
                    phoneInputHolder.setText("");
                }
                break;
        }
    }

    /**
     * Cancels any pending refreshRunnable, then undoes the registrations from onCreateView and
     * onStart before releasing the dial pad. The receiver is unregistered only after onStart tried
     * to register it, and a failure there is logged.
     */
    @Override
    public void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshRunnable);
        }
        getActivity().getContentResolver().unregisterContentObserver(chatRoomObserver);
        getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
        Activity activity = getActivity();
        if (activity != null && dialbackReceiver != null && receiverRegistered) {
            try {
                activity.unregisterReceiver(dialbackReceiver);
            } catch (Exception e) {
                BigoLog.warn(TAG, "exception " + e);
            }

        }
        if (dialPadController != null) {
            dialPadController.release();
        }
        super.onDestroy();
    }

    private BroadcastReceiver dialbackReceiver = new DialbackReceiver(this);

    /**
     * A result of 1 for request 3 sets needRefresh; every other result leaves the flag as it was.
     */
    @Override
    protected void onPendingResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            if (resultCode == 1) {
                needRefresh = true;
            }
        }
    }

    /**
     * Raised by onPendingResult for later handling; this fragment never clears it.
     */
    boolean needRefresh = false;
    Runnable delayedScrollTask = new DelayedScrollTask(this);

    /**
     * Debounces refreshes: each call removes the pending task and posts it again, so calls at 0 ms
     * and 150 ms lead to a single run at 350 ms.
     */
    final void scheduleRefresh() {
        uiHandler.removeCallbacks(delayedScrollTask);
        uiHandler.postDelayed(delayedScrollTask, 200L);
    }

    /**
     * Swipe-to-delete adapter over a private copy of the call summaries. Rows bind through
     * CallLogViewHolder; full avatar loads happen only for rows in the range while the list is
     * idle, and loadState with dismissRunnable schedules a delayed pass after scrolling stops.
     * Deletes remove the stored calls through CallLogHelper before the row goes.
     */
    public final static class CallLogAdapter extends SlideMenuListAdapter implements View.OnClickListener, SearchInput,
            ContactAvatarLoader.ContactAvatarListener {
        /**
         * A non-empty keyword makes isActive true for the SearchInput interface.
         */
        private String searchKeyword;
        ItemActionListener itemActionListener;

        /**
         * isIdleState checks for 0 and isPendingState for 2; any other value counts as neither.
         */
        private int loadState = 0;
        /**
         * Wait in milliseconds before dismissRunnable runs after the list turns idle or an avatar
         * arrives.
         */
        private int delayMs = 600;
        private List<CallLogSummary> items = new ArrayList<CallLogSummary>();

        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable dismissRunnable = new DismissRunnable(this);

        /**
         * Inclusive row range checked by isInRange; an end of 0 or less counts as unset and is
         * widened in getRangeEnd.
         */
        private int rangeStart = 0;
        private int rangeEnd = 0;
        Context context;

        public CallLogAdapter(Context context) {
            super();

            this.context = context;
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list don't show
         * until the next call; null clears the list.
         */
        public void setItems(List<CallLogSummary> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        public void setItemActionListener(ItemActionListener listener) {
            this.itemActionListener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing, which the fragment's click
            // handlers rely on.
            return (position >= 0 && position < items.size()) ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift after a delete.
            return position;
        }

        // ------------------swipe-able start-----------------
        @Override
        public boolean isSwipeable(int position) {
            // Every row can be swiped to show the delete button.
            return true;
        }

        /**
         * Reuses a recycled delete button; a new listener is set on every bind so it carries the
         * current position rather than the one it was first built for.
         */
        @Override
        public View newActionView(Context context, int position, View convertView, ViewGroup parent) {
            Button button = (Button) convertView;
            if (button == null) {
                button = (Button) LayoutInflater.from(context).inflate(R.layout.layout_right_delete, parent, false);
            }
            button.setOnClickListener(new RemoveClickListener(this, position));
            return button;
        }

        /**
         * The clicked view's tag must hold an Integer position; a missing tag fails when unboxed.
         */
        @Override
        public void onClick(View v) {
            clearDismiss();
            int position = (Integer) v.getTag();
            removeRecordAt(position);

            StatReporter.reportEvent("CallLogF_Remove", null);
        }

        /**
         * Holder pattern: a recycled row keeps its holder in the view tag, and the avatar's tag is
         * set to the row's record for the avatar click listener.
         */
        @Override
        public View newItemView(Context context, int position, View convertView, ViewGroup parent) {
            CallLogViewHolder holder = null;
            View itemView = convertView;
            if (itemView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                itemView = inflater.inflate(R.layout.item_calllog, parent, false);
                holder = new CallLogViewHolder();
                holder.bindViews(itemView);
                itemView.setTag(holder);
            } else {
                holder = (CallLogViewHolder) itemView.getTag();
            }

            CallLogSummary log = items.get(position);
            holder.bindItem(this, (CallLogRecord) log.record, log.unreadCount, position);

            holder.avatar.setTag(log.record);
            holder.avatar.setOnClickListener(new RecordClickListener(this));

            return itemView;
        }

        /**
         * Marks the calls of this uid and phone read. The list is not changed here; it is reloaded
         * through CallLogHelper's refresh.
         */
        public void clearContactCalls(int position) {
            if (items != null) {
                if (position >= 0 && position < items.size()) {
                    CallLogSummary log = items.get(position);
                    CallLogRecord record = (CallLogRecord) log.record;
                    CallLogHelper.markReadByUidOrPhone(context, record.uid, record.cbFormatPhone);

                    CallLogHelper.getInstance().refresh();

                    clearDismiss();
                }
            }
        }

        /**
         * Deletes the stored calls for the record's chat id and formatted phone, then drops the
         * row and redraws; positions outside the list are ignored. Rows after the deleted one
         * shift down by one position.
         */
        public void removeRecordAt(int position) {
            if (items != null) {
                if (position >= 0 && position < items.size()) {
                    CallLogSummary log = items.get(position);
                    CallLogRecord record = (CallLogRecord) log.record;
                    CallLogHelper.deleteCallLogs(context, record.chatId, record.cbFormatPhone);
                    items.remove(position);

                    clearDismiss();
                    notifyDataSetChanged();
                }

            }
        }

        /**
         * Views of one row plus the unread count and position last bound; the name and avatar
         * callbacks are given this holder and position.
         */
        static class CallLogViewHolder {
            public LinearLayout contentLayout;//内容布局
            public YYAvatar avatar;
            public TextView nameText;
            public TextView contentText;
            public TextView timeText;

            public int count;
            public int position;

            private CallLogViewHolder() {}

            public void bindViews(View root) {
                avatar = (YYAvatar) root.findViewById(R.id.iv_avatar);
                nameText = (TextView) root.findViewById(R.id.tv_name);
                contentText = (TextView) root.findViewById(R.id.tv_content);
                timeText = (TextView) root.findViewById(R.id.tv_event_time);

                contentLayout = (LinearLayout) root.findViewById(R.id.ll_content);
            }

            /**
             * Only network types 2 and 3 get text, others return null. Bytes go to MB with two
             * decimals rounded up and switch to KB unless above 1: 3,145,728 gives 3.0MB,
             * 1,050,000 rounds up to 1.01MB, and exactly 1,048,576 gives 1.0, not above 1, so
             * 1024.0KB; 524,288 gives 512.0KB.
             */
            private String formatTraffic(Context context, int callType, long traffic) {
                String trafficInfo = null;
                if (callType == 2 || callType == 3) {
                    trafficInfo = "  " + context.getResources().getString(R.string.network_traffic);

                    BigDecimal mTraffic = new BigDecimal(traffic);
                    float size = mTraffic.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
                    if (size > 1) {
                        //xx MB
                        trafficInfo += size + "MB";
                    } else {
                        //xx KB
                        size = mTraffic.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
                        trafficInfo += size + "KB";
                    }

                }
                return trafficInfo;
            }

            /**
             * Fills a row: name with unread count, avatar, call icon, result text with traffic,
             * and time. Name and avatar lookups may finish later through callbacks that receive
             * this holder and position.
             */
            public void bindItem(CallLogFragment.CallLogAdapter adapter, CallLogRecord record, int count, int position) {
                this.count = count;
                this.position = position;

                String name = NameAndAvatarUtils.getInstance().getDisplayName(adapter.context, record, new NameCallback(this, position));

                setNameText(name, this.count);

                if (record.chatId != 0L) {
                    // For chat records of type 2 or 4 whose name equals the no-name string,
                    // ignoring case, the user's info is requested through UserInfoPuller.
                    if ((record.type == 2 || record.type == 4) && adapter.context.getString(com.yy.iheima.R.string.no_name).equalsIgnoreCase(name)) {
                        fetchAvatar(adapter.context, record.uid);
                    }
                }

                // Unread rows show the count in red, e.g. name Home with 3 unread reads Home (3);
                // read rows use black.
                if (count > 0) {
                    nameText.setText(String.format("%s (%d)", name, this.count));

                    nameText.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    nameText.setText(name);
                    nameText.setTextColor(Color.rgb(0, 0, 0));
                }

                nameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

                // Full avatar loading runs only while the list is idle and the row is in range;
                // during a fling, rows use cached images or defaults so scrolling starts no loads.
                boolean isVisible = adapter.isIdleState() && adapter.isInRange(position);

                if (isVisible) {
                    // A placeholder is set before the async load so a recycled row does not keep
                    // the previous record's avatar.
                    if (record.contactId == 0 && record.uid == 0) {
                        avatar.setImageResource(R.drawable.default_contact_icon_stranger);
                    } else {
                        avatar.setAvatarUrl(null, record.gender);
                    }
                    NameAndAvatarUtils.getInstance().loadAvatar(adapter.context, record, new AvatarCallback(this, position), position);
                } else {
                    // Fallback order: cached bitmap for the uid's head icon URL, then the head
                    // icon URL itself, then the phone-book contact photo, then a default icon.
                    if (record.uid != 0 && !TextUtils.isEmpty(record.headIconUrl)) {
                        Bitmap bitmap = ImageCacheManager.getInstance().getAvatarCache().get(record.headIconUrl);
                        if (bitmap != null) {
                            avatar.setImageBitmap(bitmap);
                        } else {
                            avatar.setAvatarUrl(record.headIconUrl, record.gender);
                        }
                    } else if (record.contactId != 0 && record.contactId != -1) {
                        BitmapDrawable drawable = ContactManager.getInstance().getAvatarDrawable(record.contactId);
                        if (drawable != null) {
                            avatar.setImageDrawable(drawable);
                        } else {
                            avatar.setAvatarUrl(null, record.gender);
                        }
                    } else {
                        if (record.uid == 0) {
                            avatar.setImageResource(R.drawable.default_contact_icon_stranger);
                        } else {
                            avatar.setAvatarUrl(null, record.gender);
                        }
                    }
                }

                // Direction 0 is an outgoing call.
                boolean outgoing = record.direction == 0;

                // The icon depends on call type, end reason, direction and duration; the resource
                // must exist, since getDrawable is called with it directly.
                int resid = CallStatusUtil.getCallIcon(record.type, record.endReason, outgoing, record.duration);
                Drawable drawable = adapter.context.getResources().getDrawable(resid);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    contentText.setCompoundDrawables(drawable, null, null, null);
                }

                String calltime = CallStatusUtil.getCallEndText(adapter.context, record.endReason, record.duration, record.type, outgoing);
                // The network type is passed as formatTraffic's call type, so only types 2 and 3
                // produce traffic text.
                String trafficInfo = formatTraffic(adapter.context, record.network, record.trafficStat);


                // Traffic is appended only for a call that lasted and when formatTraffic
                // produced text for this traffic type.
                if (record.duration > 0 && trafficInfo != null) {
                    calltime += trafficInfo;
                }
                contentText.setText(calltime);

                // Date is formatted relative to now by formatSmart.
                String time = TimeFormatUtil.formatSmart(adapter.context, record.date);
                timeText.setText(time);
            }

            /**
             * Same name format and colours as bindItem, e.g. Home with 2 unread shows Home (2) in
             * red.
             */
            void setNameText(String name, int count) {
                if (count > 0) {
                    nameText.setText(name + " (" + count + ")");
                    nameText.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    nameText.setText(name);
                    nameText.setTextColor(Color.rgb(0, 0, 0));
                }
            }


            /**
             * Pulls user info for one uid only while the service is bound; when it is not, nothing
             * is requested, and an unbound error during the call is printed.
             */
            private void fetchAvatar(Context context, int uid) {

                if (YYGlobals.isBound()) {

                    ArrayList<Integer> uids = new ArrayList<Integer>(1);
                    uids.add(uid);
                    try {
                        UserInfoPuller.getInstance(context).pullUserInfo(uids, new UserInfoNameCallback(this, uid));
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Each avatar arriving while idle restarts the delayMs wait, so a burst of loads leads to
         * one run of dismissRunnable after the last.
         */
        @Override
        public void onAvatarLoaded(long uid, BitmapDrawable drawable) {

            if (isIdleState()) {
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, delayMs);
            }
        }

        //***********************  BEGIN shift adapter from fling to idle state  ***********************
        public boolean isPendingState() {
            return loadState == 2;
        }

        public boolean isIdleState() {
            return loadState == 0;
        }

        /**
         * Entering idle schedules dismissRunnable after delayMs; any other state cancels it, so
         * nothing runs during a fling.
         */
        public void setLoadState(int loadState) {
            this.loadState = loadState;
            if (isIdleState()) {
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, delayMs);
            } else {
                handler.removeCallbacks(dismissRunnable);
            }
        }

        /**
         * Restarts the idle wait so several requests close together lead to a single run.
         */
        public void postDelayedRefresh() {
            if (isIdleState()) {
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, delayMs);
            }
        }

        public int getRangeStart() {
            return rangeStart;
        }

        /**
         * An unset end is widened to the last row and stored, e.g. with 12 items an end of 0
         * becomes 11; with no items it stays as it was.
         */
        public int getRangeEnd() {
            if (rangeEnd <= 0) {
                if (getCount() != 0) {
                    rangeEnd = getCount() - 1;
                }
            }
            return rangeEnd;
        }

        /**
         * Stores the bounds checked by isInRange; both ends are inclusive.
         */
        public void setRange(int rangeStart, int rangeEnd) {
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        public boolean isInRange(int itemPos) {
            return itemPos >= getRangeStart() && itemPos <= getRangeEnd();
        }

        //***********************  END shift adapter from fling to idle state  ***********************

        @Override
        public boolean isActive() {
            // The adapter counts as searching only while the keyword is non-empty; null or empty
            // means inactive.
            return !TextUtils.isEmpty(searchKeyword);
        }

        @Override
        public String getSearchText() {
            return searchKeyword;
        }

        @Override
        public void setSearchText(String keyword) {
            this.searchKeyword = keyword;
        }
    }
}
