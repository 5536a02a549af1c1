/*
 * selectTab switches tabs. It keeps one fragment per tab, tagged with the tab's name, and only
 * shows or hides them. The tab to show comes from saved state, the launching intent, onNewIntent
 * or a tap on a tab button. Work that needs the service waits for onReadyAfterLogin, which
 * registers the broadcast receivers once, sends the bonus request, posts the update check and asks
 * about the phone number. Bonus answers, syncs and toasts come back as tasks posted on mHandler.
 * The receivers are unregistered in onDestroy, guarded by the same flag that stops a second
 * registration.
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.VersionChecker;
import com.yy.sdk.outlet.DialbackCallLet;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.R;

/**
 * The main screen: four tabs, the keypad with the call log, the chats, the contacts and the
 * settings. The intent's "tab" extra picks the tab. Once the service is ready it asks for the
 * day's dial-back bonus, listens for invites, keeps the tabs' badges, credit and group avatars
 * current, checks for a new version now and then, and asks for a phone number when the account
 * has none.
 */
public class FragmentTabs extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the tab name. The same key stores the current tab in the saved instance state.
     */
    public static final String EXTRA_TAB = "tab";
    public static final String TAB_KEYPAD = "keypad";
    public static final String TAB_CHATS = "chats";
    public static final String TAB_CONTACTS = "contacts";
    public static final String TAB_SETTING = "setting";

    /** When the version was last checked (VersionChecker keeps it) and the last invite bonus came. */
    public static long lastTriggerTime;
    public static long lastInviteTriggerTime;

    /** A dial-back bonus result, to tell a new one from a repeat. */
    class DialbackSuggest {
        final int seconds;
        final int flag;
        final int indiaSpecSeconds;
        final int indiaSpecFlag;
        final long timestamp;

        DialbackSuggest(int seconds, int flag, int indiaSpecSeconds, int indiaSpecFlag, long timestamp) {
            this.seconds = seconds;
            this.flag = flag;
            this.indiaSpecSeconds = indiaSpecSeconds;
            this.indiaSpecFlag = indiaSpecFlag;
            this.timestamp = timestamp;
        }

        /**
         * timestamp is left out of the comparison, so the same bonus received at another time
         * counts as a repeat. A null argument is never the same.
         */
        boolean isSameAs(DialbackSuggest other) {
            return other != null && seconds == other.seconds && flag == other.flag
                    && indiaSpecSeconds == other.indiaSpecSeconds && indiaSpecFlag == other.indiaSpecFlag;
        }
    }

    /**
     * Compared through isSameAs, which returns false for null, so while this is null every result
     * looks new.
     */
    DialbackSuggest dialbackSuggest;
    /** Whole minutes of dial-back credit left, kept current by the credit broadcast. */
    int currentStatus;
    VersionChecker settingsHelper;

    /**
     * Order matters: index i here pairs with index i in TAB_FRAGMENTS. Index 0, the keypad, is
     * also the fallback for unknown names.
     */
    private static final String[] TABS = {TAB_KEYPAD, TAB_CHATS, TAB_CONTACTS, TAB_SETTING};
    /** The fragment of each tab, in TABS' order; named, as a tab host names its tabs' classes. */
    private static final String[] TAB_FRAGMENTS = {"com.yy.iheima.calllog.CallLogFragment",
            "com.yy.iheima.chat.ChatHistoryFragment", "com.yy.iheima.contact.ContactFragment",
            "com.yy.iheima.settings.SettingFragment"};
    /**
     * Filled in onCreate. Its keys are the tab names selectTab accepts, and onClick maps a tapped
     * view back to its key.
     */
    private final Map<String, TextView> mTabViews = new HashMap<String, TextView>();
    private String mCurrentTab;
    /**
     * Stops a second registration if onReadyAfterLogin runs again. It also tells onDestroy whether
     * there is anything to unregister.
     */
    private boolean mReceiversRegistered;
    private final BroadcastReceiver mSessionReceiver = new TabsSessionReceiver(this);
    private final BroadcastReceiver mTimeReceiver = new TabsTimeReceiver(this);
    private final BroadcastReceiver mUpdateReceiver = new TabsUpdateReceiver(this);
    private final BroadcastReceiver mTickReceiver = new TabsTickReceiver(this);
    private final BroadcastReceiver mLocaleReceiver = new LocaleReceiver(this);

    /** Opens the main screen on the keypad, over whatever was open in its task. */
    public static void startMainUi(Context context) {
        Intent intent = new Intent(context, FragmentTabs.class);
        intent.putExtra(EXTRA_TAB, TAB_KEYPAD);
        // CLEAR_TOP with SINGLE_TOP reuses a running main screen, which then gets the tab through
        // onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        startMainUi(context);
    }

    /** Goes back to the main screen, on tab {@code tab}. */
    public static void backToMain(Context context, String tab) {
        Intent intent = new Intent(context, FragmentTabs.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showTab(Context context, String tab) {
        backToMain(context, tab);
    }

    /** Forgets the account's bonus and version timers, as after a kick-off or a logout. */
    public static void onInviteRejected() {
        lastTriggerTime = 0;
        lastInviteTriggerTime = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_tabs);
        mTabViews.put(TAB_KEYPAD, (TextView) findViewById(R.id.tv_keypad));
        mTabViews.put(TAB_CHATS, (TextView) findViewById(R.id.tv_chats));
        mTabViews.put(TAB_CONTACTS, (TextView) findViewById(R.id.tv_contacts));
        mTabViews.put(TAB_SETTING, (TextView) findViewById(R.id.tv_setting));
        for (TextView v : mTabViews.values()) {
            v.setOnClickListener(this);
        }
        // A saved tab from a recreated activity wins over the intent's extra. With neither,
        // selectTab gets null and falls back to the keypad.
        String tab = savedInstanceState == null ? null : savedInstanceState.getString(EXTRA_TAB);
        selectTab(tab != null ? tab : getIntent().getStringExtra(EXTRA_TAB));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. An intent without a tab leaves
        // the current tab as it is.
        setIntent(intent);
        String tab = intent.getStringExtra(EXTRA_TAB);
        if (tab != null) {
            selectTab(tab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the same tab after the activity is recreated.
        outState.putString(EXTRA_TAB, mCurrentTab);
    }

    public String getCurrentTab() {
        return mCurrentTab;
    }

    /** Shows tab {@code tab} (the keypad for an unknown name), making its fragment the first time. */
    public void selectTab(String tab) {
        // This also catches null. Example: selectTab("calls") is not a key, so the keypad is shown
        // and mCurrentTab becomes "keypad".
        if (!mTabViews.containsKey(tab)) {
            tab = TAB_KEYPAD;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each tab's fragment is added once and afterwards only shown or hidden, so it keeps its
        // state across switches. Fragments the FragmentManager restores after recreation are found
        // by their tag and reused.
        for (String name : TABS) {
            Fragment f = fm.findFragmentByTag(name);
            if (name.equals(tab)) {
                if (f == null) {
                    ft.add(R.id.tab_content, newTabFragment(this, name), name);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
            // Exactly one tab button ends up selected: the one whose name matches the shown tab.
            mTabViews.get(name).setSelected(name.equals(tab));
        }
        // commitAllowingStateLoss lets the switch happen even after the state was saved, for
        // example from onNewIntent. executePendingTransactions applies it at once, so the next
        // findFragmentByTag sees the new fragment and does not add a second one.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        mCurrentTab = tab;
    }

    /**
     * Looks the name up in TABS and creates the class at the same index by name. An unknown name
     * gets the keypad's fragment.
     */
    static Fragment newTabFragment(Context context, String tab) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(tab)) {
                return Fragment.instantiate(context, TAB_FRAGMENTS[i]);
            }
        }
        return Fragment.instantiate(context, TAB_FRAGMENTS[0]);
    }

    /** The settings tab can be turned off for a moment (while the dial pad empties). */
    public void setLastTabEnabled(boolean enabled) {
        mTabViews.get(TAB_SETTING).setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the four tab views. Taps on any other view do nothing.
        for (Map.Entry<String, TextView> e : mTabViews.entrySet()) {
            if (e.getValue() == v) {
                selectTab(e.getKey());
                return;
            }
        }
    }

    @Override
    protected void onReadyAfterLogin() {
        // Order: receivers, the contacts mark, the call-state listener and bonus request, the
        // posted update check, then the phone question. If the service is unbound, only the
        // listener and the bonus request are skipped.
        super.onReadyAfterLogin();
        registerReceivers();
        updateNewNoticeMark();
        try {
            DialbackCallLet.registerCallStateListener(new DialbackListener(this));
            triggerUserCallbackActive();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // Posted, so the update check runs after this callback has returned.
        mHandler.post(new UpdateCheckTask(this));
        askForPhone();
    }

    /** An account without a phone number is asked for one; one whose SIM shows another number, to bind it. */
    private void askForPhone() {
        try {
            String phone = ConfigOutlets.getPhone();
            // A null or empty phone asks the user to fill one in and stops there, without
            // comparing it to the SIM.
            if (TextUtils.isEmpty(phone)) {
                showFourButtonDialog(R.string.info, R.string.tabs_fill_phone_msg, R.string.ok, R.string.cancel,
                        new FillPhoneClickListener(this));
                return;
            }
            long active = ConfigOutlets.getActivePhone();
            // An active value of 0 is skipped. Otherwise the stored phone only has to end with the
            // active number's digits. Example: a stored "+6591234567" with active 91234567
            // matches, so no dialog appears.
            if (active != 0 && !phone.endsWith(String.valueOf(active))) {
                showFourButtonDialog(R.string.info, R.string.tabs_rebind_phone_msg, R.string.ok, R.string.cancel,
                        new PhoneBoundClickListener(this));
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /** Asks the server for today's login or sign-up bonus, answered to TabsCallBackListener. */
    void triggerUserCallbackActive() throws YYServiceUnboundException {
        DialbackCallLet.startDialbackCall(new TabsCallBackListener(this));
    }

    /** An invite was pushed: asks which invites earned a bonus, answered to PullInviteCallback. */
    void triggerUserCallbackPushInvite() throws YYServiceUnboundException {
        DialbackCallLet.registerDialbackStateListener(new PullInviteCallback(this));
    }

    /** The bonus answers are in; the one-shot listeners are dropped. */
    void clearDialbackCallback() {
        // Posted on mHandler rather than run directly, so it happens after the answer callback
        // that calls it has returned.
        mHandler.post(new TabsSyncTask(this));
    }

    /** Refreshes, once a minute, what the tabs show from the server: the credit and friend requests. */
    void triggerBgSync() {
        // Skipped while no screen of the app is visible, so the minute tick does not sync in the
        // background. The two tasks run one after the other on mHandler.
        if (BaseActivity.hasVisibleActivity()) {
            mHandler.post(new TabsSyncTask(this));
            mHandler.post(new TabsCacheTask(this));
        }
    }

    /** Marks the contacts tab while friend requests are unread. */
    void updateNewNoticeMark() {
        int unread = FriendRequestUtils.countUnreadVisible(this);
        // The mark view may be missing from the layout, in which case nothing changes.
        View mark = findViewById(R.id.iv_contacts_new);
        if (mark != null) {
            mark.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows a bonus on the main thread; {@code type} is 0 for the credit, 1 for the India credit. */
    void postDialbackSuggestToast(int type, int minutes, String text) {
        // Type 0 goes to TabsNotifyTask and any other value to TabsStatusTask. Both carry the same
        // three arguments.
        mHandler.post(type == 0 ? new TabsNotifyTask(this, type, minutes, text)
                : new TabsStatusTask(this, type, minutes, text));
    }

    void showDialbackSuggestToast(int type, int minutes, String text) {
        // The posted task may run after the screen has finished, in which case no toast is shown.
        if (isFinished()) {
            return;
        }
        // The format string gets the text as its first argument and the minutes as its second.
        Toast.makeText(this, getString(R.string.tabs_bonus_toast, text, minutes), Toast.LENGTH_LONG).show();
    }

    /** The user would not give a phone number: logs in again. */
    void kickOffRelogin() {
        // The dialog closes first. Then the running status is stored and the relogin screen
        // starts. Finishing keeps Back from returning to this screen.
        dismissDialog();
        AppStatusPrefs.setRunningStatus(this, 3);
        startActivity(new Intent(this, ReloginActivity.class));
        finish();
    }

    private void registerReceivers() {
        if (mReceiversRegistered) {
            return;
        }
        mReceiversRegistered = true;
        // The three group-chat actions share one receiver. Each other receiver listens for a
        // single action.
        IntentFilter groups = new IntentFilter("sg.bigo.action.NOTIFY_ADD_USER_FROM_GROUP_CHAT");
        groups.addAction("sg.bigo.action.NOTIFY_CHANGED_USER_FROM_GROUP_CHAT");
        groups.addAction("sg.bigo.action.NOTIFY_KICK_USER_FROM_GROUP_CHAT");
        registerReceiver(mSessionReceiver, groups);
        registerReceiver(mTimeReceiver, new IntentFilter("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
        registerReceiver(mUpdateReceiver, new IntentFilter("sg.bigo.action.CONTACT_LIST_NEED_REFRESH"));
        // ACTION_TIME_TICK comes once a minute and can only be received by a receiver registered
        // in code, as here.
        registerReceiver(mTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        registerReceiver(mLocaleReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        // Runs only if registerReceivers ran. An IllegalArgumentException for a receiver that is
        // not registered is swallowed, so the remaining receivers are still unregistered and
        // super.onDestroy still runs.
        if (mReceiversRegistered) {
            mReceiversRegistered = false;
            for (BroadcastReceiver r : new BroadcastReceiver[] {mSessionReceiver, mTimeReceiver, mUpdateReceiver,
                    mTickReceiver, mLocaleReceiver}) {
                try {
                    unregisterReceiver(r);
                } catch (IllegalArgumentException e) {
                    // already gone
                }
            }
        }
        super.onDestroy();
    }
}
