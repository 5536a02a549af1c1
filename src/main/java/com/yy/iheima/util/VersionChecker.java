/*
 * Asks a server for the newest app version and shows an update dialog when the installed build is
 * older. checkVersion gathers the user uid and the installed version, sets STATE_CHECKING, and
 * sends the request through LbsCalls in release builds or SnapshotUpdateChecker otherwise, passing
 * callback objects built on this instance. handleVersion stores the reported version in
 * preferences, then chooses no prompt, a forced one-button dialog, or an optional two-button
 * dialog. A saved check time, tested by shouldCheckVersion, spaces checks 12 hours apart.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LbsCalls;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.update.UpdateManager;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.util.BuildFlags;

import sg.bigo.R;

public class VersionChecker {
    public static final String PREFS_NAME = "CLIENT_VERSION_CHRECK";
    public static final String KEY_CHECK_MILLIS = "CLIENT_CHECK_MILLIS";
    public static final String KEY_LATEST_VERSION_CODE = "LATEST_VERSION_CODE_ON_SERVER";
    public static final String KEY_LATEST_VERSION_NAME = "LATEST_VERSION_NAME_ON_SERVER";
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    public static final long CHECK_INTERVAL_MILLIS = 12 * 60 * 60 * 1000L;

    public final static int STATE_UNKNOWN = -1;
    public final static int STATE_INITIAL = 0;
    public final static int STATE_CHECKING = 1;
    public final static int STATE_CHECKED = 2;
    public final static int STATE_PROMPTING = 3;
    public final static int STATE_DOWNLOADING = 4;
    public final static int STATE_INSTALLING = 5;
    public final static int STATE_SKIPPED = 6;
    public final static int STATE_ERROR = 7;

    public interface VersionCheckListener {
        public void onCheckFailed();
        public void onCheckResult(int state);
    }

    VersionCheckListener listener;
    Context context;
    BaseActivity activity;
    CommonDialog dialog = null;
    /**
     * Holds one of the STATE_ constants; this class sets it to CHECKING, ERROR or PROMPTING.
     */
    int state = STATE_INITIAL;
    private boolean showPrompt = true;

    /**
     * Built once per checker and passed to both dialog kinds.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);

    public VersionChecker(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the Context is a BaseActivity.
        activity = (BaseActivity) context;

    }

    public void setListener(VersionCheckListener listener) {
        this.listener = listener;
    }

    public void setShowPrompt(boolean showPrompt) {
        this.showPrompt = showPrompt;
    }

    public int getState() {
        return state;
    }

    public static boolean shouldCheckVersion(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastTime = pref.getLong(KEY_CHECK_MILLIS, 0);
        long interval = System.currentTimeMillis() - lastTime;
        // A stored 0 means never checked, or cleared by a forced update, and always returns true.
        // Otherwise a check 13 hours ago gives 46,800,000 ≥ 43,200,000 and returns true, while a
        // check 11 hours ago returns false.
        return (lastTime == 0 || interval >= CHECK_INTERVAL_MILLIS);
    }

    public static void saveCheckTime(Context ctx, long time) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(KEY_CHECK_MILLIS, time);
        // commit writes synchronously and returns once the value is stored.
        edit.commit();
    }

    public void checkVersion() {
        // If the service is not bound, uid stays 0 and the check still goes ahead.
        int uid = 0;
        if (YYGlobals.isBound()) {
            try {
                uid = ConfigOutlets.getUid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                state = STATE_ERROR;
                if (listener != null) {
                    listener.onCheckFailed();
                }
                return;
            }
        }

        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            state = STATE_ERROR;
            if (listener != null) {
                listener.onCheckFailed();
            }
            return;
        }

        // Reached only after both lookups succeed. Each failure above sets STATE_ERROR, calls
        // onCheckFailed and returns before any request is made.
        state = STATE_CHECKING;
        if (BuildFlags.IS_RELEASE) {
            try {
                LbsCalls.checkVersion(uid, versionCode, versionName, new LbsVersionCheckCallback(this));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                state = STATE_ERROR;
                if (listener != null) {
                    listener.onCheckFailed();
                }
                return;
            }
        } else {
            SnapshotUpdateChecker.checkSnapshot(versionCode, versionName, new VersionCheckCallback(this));
        }

    }

    /**
     * Null input sets STATE_ERROR without calling the listener.
     */
    void handleVersion(AppVersion version) {
        if (version == null) {
            state = STATE_ERROR;
            return;
        }

        // 保存全局的最新版本信息
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The server's latest code and name are saved before any comparison, even when no dialog
        // follows.
        editor.putInt(KEY_LATEST_VERSION_CODE, version.getVersionCode());
        editor.putString(KEY_LATEST_VERSION_NAME, version.getVersionName());
        editor.commit();

        String dialogMsg = version.getDescription();
        if (dialogMsg == null) {
            dialogMsg = "";
        }
        int realVerCode = AppConfig.getVersionCode(context);
        // Already up to date: the check time is recorded in FragmentTabs and in preferences, and
        // the method returns with no dialog.
        if (realVerCode >= version.getVersionCode()) {
            long time = System.currentTimeMillis();
            FragmentTabs.lastTriggerTime = time;
            saveCheckTime(context, time);
            return;
        }

        UpdateManager updateMgr = UpdateManager.getInstance(context);
        AppVersion.AppVersionPatch patch = updateMgr.getReadyPatch(version, realVerCode);
        if (patch != null && !TextUtils.isEmpty(patch.getDescription())) {
            // The message goes through Html.fromHtml, so <br> rather than a newline separates the
            // patch tip from the description.
            dialogMsg += "<br> " + context.getString(R.string.patch_download_tip, patch.getDescription());
        }

        // Example: installed 10, server 12 and minimum 11 gives this forced branch; a minimum of 9
        // gives the optional branch below.
        if (realVerCode < version.getMinVersionCode()) {
            // 清零检查时间，下次启动时立即检查
            saveCheckTime(context, 0);
            FragmentTabs.lastTriggerTime = 0;

            // 强制升级
            View.OnClickListener updateClicked = new UpdateClickListener(this, updateMgr, version, realVerCode, patch);
            DialogInterface.OnKeyListener blockBackKey = new DialogKeyListener(this);

            state = STATE_PROMPTING;
            showDialog(R.string.version_too_low, Html.fromHtml(dialogMsg), R.string.update_now, updateClicked, blockBackKey, dismissListener);
        } else {
            long time = System.currentTimeMillis();
            FragmentTabs.lastTriggerTime = time;
            // 非强制升级
            if (!showPrompt && !shouldCheckVersion(context)) {
                return;
            }

            // Saving now restarts the 12-hour interval for the next check.
            saveCheckTime(context, time);

            View.OnClickListener remindClicked = new UpdateRemindClickListener(this, updateMgr, version, realVerCode, patch, pref);

            state = STATE_PROMPTING;
            showTwoButtonDialog(R.string.new_version_detected, Html.fromHtml(dialogMsg), R.string.update_now, R.string.update_later, remindClicked,
                    dismissListener);
        }
    }

    private void showDialog(int titleRes, CharSequence msg, int btnTextRes, View.OnClickListener btnClick, DialogInterface.OnKeyListener onKeyBack,
            DialogInterface.OnDismissListener onDismiss) {
        // One CommonDialog is created lazily and reused. If it is already showing, the call does
        // nothing and the new prompt is dropped.
        if (this.dialog == null) {
            this.dialog = new CommonDialog(context);
        }

        if (!dialog.isShowing()) {
            if (titleRes != 0) {
                dialog.setTitle(context.getText(titleRes));
            }

            dialog.setMessage(msg);
            dialog.setMessageGravity(Gravity.CENTER_VERTICAL);
            dialog.setPositiveButton(context.getString(btnTextRes), btnClick);
            dialog.setOnKeyListener(onKeyBack);
            dialog.setOnDismissListener(onDismiss);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Synchronized on this checker, unlike showDialog, so two threads cannot configure the shared
     * dialog here at the same time.
     */
    private synchronized void showTwoButtonDialog(int titleRes, CharSequence msg, int positiveTextRes, int neutralTextRes,
            View.OnClickListener positiveClick, DialogInterface.OnDismissListener onDismiss) {
        if (this.dialog == null) {
            this.dialog = new CommonDialog(context);
        }

        if (!dialog.isShowing()) {
            if (titleRes != 0) {
                dialog.setTitle(context.getText(titleRes));
            }

            dialog.setMessage(msg);
            dialog.setMessageGravity(Gravity.CENTER_VERTICAL);
            dialog.setPositiveButton(context.getString(positiveTextRes), positiveClick);
            // Both buttons get the same click listener, so that listener receives either choice.
            dialog.setNegativeButton(context.getString(neutralTextRes), positiveClick);
            dialog.setOnDismissListener(onDismiss);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}
