/*
 * Splash screen with a looping guide pager and sign-up and login buttons that also decides where a
 * returning user goes. onCreate posts the watchdog, starts the first-launch shortcut check,
 * handles a pending kickoff, records version changes, then tries showNextPageTask at once. The
 * same task runs again from onPermissionGranted and onReadyAfterLogin. openRadar routes by the
 * stored running status and sets nextPageShown, which ShowNextPageTask checks to avoid opening the
 * next page twice. The watchdog is cancelled in onReadyAfterLogin and onDestroy; otherwise it
 * fires after SPLASH_TIMEOUT_MS.
 */
package com.yy.iheima.startup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yy.iheima.AccountManager;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.MyApplication;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.login.FillPhoneNumberActivity;
import com.yy.iheima.login.LoginByAllActivity;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.sdk.app.ActivityLifecycleHelper;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 10 * 1000L = 10000 ms before the watchdog runs.
     */
    private static final long SPLASH_TIMEOUT_MS = 10 * 1000L;
    public static final String EXTRA_SHARE_CONTENT = "ExtraShareContent";
    public static final String EXTRA_DIAL_FLAG = "ExtraDialFlag";
    public static final String EXTRA_DIAL_ACTION = "ExtraDialAction";
    public static final String EXTRA_APP_VERSION_NAME = "AppVersionName";
    public static final String LAUNCH_CONFIG_NAME = "LaunchConfig";
    public static final String CONFIG_FILE_NOT_EXIST = "ConfigFileNotExist";
    public static final String PREF_FIRST_LAUNCH = "FirstLaunch";
    /**
     * Package-private so ShowNextPageTask can read it; set to true at the end of openRadar
     * whichever branch is taken.
     */
    boolean nextPageShown = false;
    /**
     * Both flags come from intent extras in onReadyAfterLogin and are copied back onto the intent
     * forwarded to ReloginActivity.
     */
    private boolean shareContentRequested = false;
    private boolean dialRequested = false;

    // Yields false only on the very first launch, which triggers the shortcut creation.
    private class CheckShortcutTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected String getTaskName() {
            return "SplashActivity##checkShortcutTask";
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SharedPreferences launchConfigPrefs = SplashActivity.this.getSharedPreferences(
                    LAUNCH_CONFIG_NAME, Context.MODE_PRIVATE);
            // A missing key defaults to true, so a fresh install counts as a first launch.
            Boolean firstLaunch = launchConfigPrefs.getBoolean(PREF_FIRST_LAUNCH, true);
            if (!firstLaunch) {
                return true;
            } else {
                // The flag is cleared before returning, so only this one launch creates the
                // shortcut; commit is synchronous, which is acceptable on the background thread.
                SharedPreferences.Editor editor = launchConfigPrefs.edit();
                editor.putBoolean(PREF_FIRST_LAUNCH, false);
                editor.commit();
                // firstLaunch is true in this branch, so this always returns false.
                return firstLaunch == false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread; false sends the shortcut broadcast.
            if (!result) {
                onHandoffRequested();
            }
        }
    }

    private Button signupButton;
    private Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mark", "SplashActivity#onCreate(),taskId:" + getTaskId());
        setContentView(R.layout.layout_splash);
        signupButton = (Button)findViewById(R.id.btn_signup);
        loginButton = (Button)findViewById(R.id.btn_login);
        signupButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        ((ViewPager) findViewById(R.id.vp_start_guide)).setAdapter(new StartGuidePagerAdapter(getSupportFragmentManager()));
        // Cancelled in onReadyAfterLogin and onDestroy; if neither happens within 10 s, the
        // watchdog kills the processes.
        mHandler.postDelayed(watchdogTask, SPLASH_TIMEOUT_MS);
        onInviteRejected();
        // Runs synchronously, so an already-ready account navigates away during onCreate.
        showNextPageTask.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a pending watchdog could fire after the activity is gone and kill the app.
        mHandler.removeCallbacks(watchdogTask);
    }

    /**
     * These initializers run at construction, before onCreate posts or runs them.
     */
    private Runnable showNextPageTask = new ShowNextPageTask(this);
    private Runnable watchdogTask = new ServiceWatchdogTask(this);

    private void onInviteRejected() {
        // Default kickoff message; only reason 30 swaps in the phone-unbind message.
        int msgResId = R.string.kickoff_msg;
        new CheckShortcutTask().execute(new Void[0]);
        if (ActivityLifecycleHelper.isKickedOff(this)) {
            switch (ActivityLifecycleHelper.getKickoffReason(this)) {
            case 30:
                msgResId = R.string.phone_unbind_msg;
                break;
            default:
                break;
            }
            Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
            ActivityLifecycleHelper.clearKickoff(this);
            // Status 3 makes openRadar send the user to ReloginActivity.
            AppStatusPrefs.setRunningStatus(this, 3);
        }
        // Stores or reports the app version name; runs whether or not there was a kickoff.
        onUILastDeinit();
    }

    @Override
    protected void initAccount() {
        // Each step is guarded, so repeated calls only load or start what is not done yet.
        if (!isAccountReady()) {
            AccountManager.load(this);
        }
        if (!AccountManager.isLoaded()) {
            AccountManager.load(MyApplication.getInstance());
        }
        if (!AccountManager.isStarted()) {
            AccountManager.start(MyApplication.getInstance());
        }
    }

    @Override
    public void onPermissionGranted() {
        // Without a ready account nothing happens here; onReadyAfterLogin retries navigation
        // later.
        if (isAccountReady()) {
            AccountManager.start(this);
            showNextPageTask.run();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) finishes the splash; held-key repeats fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // The extras are read before showNextPageTask runs, because openRadar consults these
        // flags.
        shareContentRequested = getIntent().getBooleanExtra(EXTRA_SHARE_CONTENT, false);
        dialRequested = getIntent().getBooleanExtra(EXTRA_DIAL_FLAG, false);
        mHandler.removeCallbacks(watchdogTask);
        showNextPageTask.run();
    }

    final void openRadar() {
        int status = AppStatusPrefs.getRunningStatus(this);
        // If the service is unbound, selfUid stays -1 and phone becomes "-1".
        int selfUid = -1;
        String phone;
        try {
            selfUid = ConfigOutlets.getUid();
            phone = ConfigOutlets.getPhone();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            phone = "-1";
        }
        // Statuses 0, 1 and 2 all go to phone-number entry with extra_operation 1, the same target
        // the sign-up button uses.
        if (status == 0 || status == 1 || status == 2) {
            Intent i = new Intent(this, FillPhoneNumberActivity.class);
            i.putExtra("extra_operation", 1);
            startActivity(i);
            finish();
        } else if (status == 3) {
            Intent intent = null;
            // The launching intent is reused so its original extras carry over; with both flags
            // set, the same intent carries both, and setClass retargets it.
            if (shareContentRequested) {
                intent = getIntent();
                intent.putExtra(EXTRA_SHARE_CONTENT, true);
            }
            if (dialRequested) {
                intent = getIntent();
                intent.putExtra(EXTRA_DIAL_FLAG, true);
            }
            if (intent == null) {
                intent = new Intent(this, ReloginActivity.class);
            } else {
                intent.setClass(this, ReloginActivity.class);
            }
            startActivity(intent);
            finish();
        } else if (status == 4 && (selfUid != 0)
                && !TextUtils.isEmpty(phone)) {
            try {
                long uid = ConfigOutlets.getUid();
                // The mask keeps the low 32 bits as an unsigned value; for example, uid -1 widened
                // to long becomes 0xFFFFFFFFFFFFFFFF, and masking gives 4294967295.
                StatState.uid = uid & 0x00000000FFFFFFFFL;
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            Intent i = new Intent(this, FragmentTabs.class);
            Log.i("mark", "SplashActivity.showNextPage() taskId:" + getTaskId());
            i.putExtra("tab", "keypad");
            i.putExtra("from_splash", true);
            startActivity(i);
            // On EMUI 2.3, when not the task root, the tab activity is started a second time
            if (!isTaskRoot() && "EmotionUI_2.3".equals(
                    NetworkUtil.getSystemProperty(getApplicationContext(), "ro.build.version.emui"))) {
                startActivity(i);
            }
            finish();
        } else {
            // Any status outside 0 to 4, or status 4 with a zero uid or empty phone, lands here:
            // the service is unbound with errors ignored, and the user goes to phone-number entry.
            Log.e("mark", "SplashActivity.showNextPage() unknown running status:" + status);
            try {
                YYGlobals.unbindAndStop(getApplicationContext());
            } catch (Exception e) {
            }
            Intent i = new Intent(this, FillPhoneNumberActivity.class);
            i.putExtra("extra_operation", 1);
            startActivity(i);
            finish();
        }
        // Set after every branch, so later ShowNextPageTask runs do nothing.
        nextPageShown = true;
    }

    @Override
    public void onClick(View v) {
        // Neither button finishes the splash, so back returns here; each click records a stat
        // event.
        if (v.getId() == R.id.btn_signup) {
            Intent i = new Intent(this, FillPhoneNumberActivity.class);
            i.putExtra("extra_operation", 1);
            startActivity(i);
            StatReporter.reportEvent("Splash_Reg", null);
        } else if (v.getId() == R.id.btn_login) {
            Intent i = new Intent(this, LoginByAllActivity.class);
            startActivity(i);
            StatReporter.reportEvent("Splash_Login", null);
        }
    }

    /**
     * Builds the launcher's legacy INSTALL_SHORTCUT broadcast using the app name, the launcher
     * icon and a MAIN/LAUNCHER intent back to SplashActivity; "duplicate" false asks the launcher
     * not to add a second copy.
     */
    private void onHandoffRequested() {
        Intent createShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource mShortcutIconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);

        Intent startupIntent = new Intent(Intent.ACTION_MAIN);
        startupIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startupIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startupIntent.setClass(this, SplashActivity.class);
        createShortCutIntent.putExtra("duplicate", false);
        createShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        createShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, mShortcutIconResource);
        createShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startupIntent);
        sendBroadcast(createShortCutIntent);
    }

    /**
     * Compares the stored version name with the installed one; the first run only stores it, and a
     * later change is reported once and then stored.
     */
    private void onUILastDeinit() {
        Context context = getBaseContext();
        JSONObject statObj = new JSONObject();
        SharedPreferences pref = this.getSharedPreferences(LAUNCH_CONFIG_NAME, Context.MODE_PRIVATE);
        String curVerName = null;
        String packageName = context.getApplicationInfo().packageName;
        try {
            curVerName = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The sentinel default marks a missing key, which means no version has been recorded yet.
        String lastVerName = pref.getString(EXTRA_APP_VERSION_NAME, CONFIG_FILE_NOT_EXIST);
        if (lastVerName.equals(CONFIG_FILE_NOT_EXIST)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(EXTRA_APP_VERSION_NAME, curVerName);
            editor.commit();
            return;
        } else if (!curVerName.equals(lastVerName)) {
            // For example, stored "1.0" and current "1.1" report
            // {"OldVersionName":"1.0","NewVersionName":"1.1"}.
            try {
                statObj.put("OldVersionName", lastVerName);
                statObj.put("NewVersionName", curVerName);
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning before storing leaves the old version in place, so the next launch
                // tries the report again.
                return;
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(EXTRA_APP_VERSION_NAME, curVerName);
            editor.commit();
            StatReporter.reportEvent("AppVersionUpdate", statObj.toString());
        }
    }
}
