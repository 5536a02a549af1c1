/*
 * Base class for the app's screens, with three jobs. It keeps process-wide counts of created,
 * started and resumed activities: the first creation or any resume sets up shared receivers, each
 * destroy posts a delayed teardown, and resume/pause changes notify foreground listeners. It holds
 * back service-dependent work until YYGlobals reports the binding, storing an activity result
 * meanwhile and then running onReadyAfterLogin. Its dialog and progress helpers run at once on the
 * main thread, or from other threads post a small task to mHandler that calls the matching *Now
 * method. It also registers kickoff and close receivers in onCreate, which openRadar releases once
 * when the screen finishes or is destroyed.
 */
package com.yy.iheima;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.chat.call.GroupCallClient;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.chatroom.ChatRoomActivity;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.ExternalStorageUtil;
import com.yy.iheima.util.TaskLogger;
import com.yy.iheima.widget.ConnectivityMonitor;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.app.ActivityLifecycleHelper;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.NetworkReceiver;
import com.yy.sdk.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import sg.bigo.PushPermissions;
import sg.bigo.R;

/**
 * Subclasses hook in through onReadyAfterLogin, onServiceBound, refreshContacts and
 * onActivityResultHandled; they must call super.onCreate, since that starts the account loading,
 * the service bind and the receiver registration those hooks rely on.
 */
public class BaseActivity extends FragmentActivity implements AccountManager.AccountListener, YYGlobals.BindListener {
    /**
     * One activity result that arrived while the service was unbound; onReadyAfterLogin replays it
     * and clears it, and a second result before binding replaces the first.
     */
    static class PendingResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }

    /**
     * Receives true when the resumed-activity count goes from zero to one in onResume, and false
     * each time onPause leaves it at zero or below.
     */
    public interface OnForegroundListener {
        public void onForegroundChanged(boolean isForeground);
    }

    /**
     * Called by ActivityDismissTask after it has dismissed the progress dialog and cancelled the
     * timeout.
     */
    public interface OnTimeoutListener {
        public void onTimeout();
    }

    /**
     * Action each BaseActivity registers mCloseReceiver for in onCreate; closeOtherUI broadcasts
     * it.
     */
    private static final String ACTION_CLOSE = "sg.bigo.CLOSE_ACTION";
    /**
     * Extra carrying the fully qualified class name of the one activity class that should stay
     * open when the close action is sent.
     */
    private static final String EXTRA_EXCULUDE = "EXTRA_EXCULUDE";

    public static final String HOME_URL = "http://www.nimbus.example";

    public static final int DEFAULT_STYLE = 2;

    /**
     * Incremented in onStart and decremented in onStop; hasRunningActivity tests it against zero.
     */
    protected static int sRunningActivityCount = 0;
    /**
     * Incremented in onCreate and decremented in onDestroy; reaching 1 on create runs the shared
     * UI setup, and reaching 0 or below on destroy shuts the task logger down in debug or
     * non-release builds.
     */
    protected static int sCreatedActivityCount = 0;
    /**
     * Incremented in onResume and decremented in onPause; it drives the foreground listeners,
     * hasVisibleActivity and the badge update in onStop.
     */
    protected static int sVisibleActivityCount = 0;

    /**
     * True from onHandoffRequested registering the shared receivers until onUILastDeinit releases
     * them, so each side does its work once per cycle.
     */
    private static boolean sUiInitialized;
    /**
     * Registered on the application context for connectivity changes while sUiInitialized is true.
     */
    protected static NetworkReceiver sNetworkReceiver = new NetworkReceiver();

    /**
     * One shared instance, so the same object is posted in onDestroy and removed by reference in
     * onResume and onDestroy; sUiInitialized makes any extra run do nothing.
     */
    private static final Runnable sUiDeinitRunnable = new ActivityRecheckTask();

    /**
     * A set, so adding a listener twice still gives one notification per change; entries stay
     * until removeForegroundListener is called.
     */
    private static HashSet<OnForegroundListener> sForegroundListeners = new HashSet<OnForegroundListener>();
    // Activities registered through registerActivity().
    private static List<WeakReference<Activity>> sActivities = new ArrayList<WeakReference<Activity>>();

    /**
     * Set only while the service is unbound; onReadyAfterLogin consumes it.
     */
    private PendingResult mPendingResult;
    /**
     * Registered in onCreate for the two kickoff actions behind a permission, and unregistered in
     * openRadar.
     */
    private BroadcastReceiver mKickOffReceiver = new KickoffReceiver(this);
    /**
     * Registered in onCreate for ACTION_CLOSE behind the same permission, and unregistered in
     * openRadar.
     */
    private BroadcastReceiver mCloseReceiver = new ActivityIntentReceiver(this);
    /**
     * Latest dialog built by the show*Now helpers: some reuse it when present, others always build
     * a new one into it, and dismissDialog clears it.
     */
    private CommonDialog mDialog;
    /**
     * Built lazily by getProgressDialog and set back to null by dismissProgressDialog, so the
     * first show after a dismiss builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Read by ActivityDismissTask when the timeout fires and cleared by cancelTimeout.
     */
    OnTimeoutListener mTimeoutListener;

    /**
     * True between onStart and onStop; handleKickOff and showRoomKickedDialog only act while it is
     * set.
     */
    protected boolean mStarted = false;
    /**
     * Set in finish and onDestroy; the show*Now helpers, onStatusCode and dismissProgressDialog
     * all return early once it is true.
     */
    public boolean mFinished = false;
    /**
     * Set by handleCloseBroadcast just before it finishes the activity.
     */
    protected boolean mFinishing;
    /**
     * When true, onResume calls handleKickOff even if ActivityLifecycleHelper reports no kickoff.
     */
    protected boolean mKickedOff;
    /**
     * Lets openRadar run its release steps once, although both finish and onDestroy call it.
     */
    private boolean mReleased;

    /**
     * Bound to the main looper, so tasks posted from any thread run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once per activity so that cancelTimeout can remove it by reference; it holds the
     * activity only weakly.
     */
    private Runnable mTimeoutRunnable = new ActivityDismissTask(this);

    /**
     * Returns true when connected; otherwise shows the standard no-network dialog and returns
     * false.
     */
    public boolean checkNetworkDialog() {
        String errorText = getString(R.string.nonetwork);
        return checkNetworkDialogWithMessage(errorText);
    }

    public boolean checkNetworkDialogWithMessage(String message) {
        boolean flag = NetworkUtil.isConnected(this);
        if (!flag) {
            // Goes through showDialogWithMessage, so a caller on a background thread gets the
            // dialog posted to the main thread.
            showDialogWithMessage(R.string.info, message, null);
        }
        return flag;
    }

    public boolean checkNetworkToast() {
        String errorText = getString(R.string.nonetwork);
        return checkNetworkToastWithMessage(errorText);
    }

    /**
     * Returns the connection state and shows a short toast when offline; unlike the dialog variant
     * it shows the toast directly instead of posting it to mHandler.
     */
    public boolean checkNetworkToastWithMessage(String message) {
        boolean flag = NetworkUtil.isConnected(this);
        if (!flag) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    public boolean checkNetworkAndLink() {
        String noNetworkText = getString(R.string.nonetwork);
        String noLinkText = getString(R.string.linkd_disconnected_tips);
        return checkNetworkAndLinkWithMessages(noNetworkText, noLinkText);
    }

    /**
     * True only when the device has a network and the link connection state equals 2, and each
     * failure shows its own toast. Example: online with state 1 shows serverMsg and returns false,
     * while offline shows networkMsg without reading the link state.
     */
    public boolean checkNetworkAndLinkWithMessages(String networkMsg, String serverMsg) {
        boolean networkFlag = false;
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, networkMsg, Toast.LENGTH_SHORT).show();
        } else {
            networkFlag = LinkdFacade.getConnState() == 2;
            if (!networkFlag) {
                Toast.makeText(this, serverMsg, Toast.LENGTH_SHORT).show();
            }
        }

        return networkFlag;
    }

    /**
     * Sets mFinished before super.finish so posted dialog tasks that run later skip their work,
     * and releases the receivers through openRadar at once instead of waiting for onDestroy.
     */
    @Override
    public void finish() {
        mFinished = true;
        openRadar();
        super.finish();
    }

    /**
     * Does nothing for a null view; otherwise asks the input method manager to hide the keyboard
     * for the view's window.
     */
    public void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Returns early once the activity has finished and leaves the field alone; otherwise dismisses
     * a showing dialog, resets its progress to 0, and drops the reference so the next show builds
     * a new one.
     */
    public void dismissProgressDialog() {
        if (isFinished()) {
            return;
        }

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog.setProgress(0);
            }
            mProgressDialog = null;
        }
    }

    /**
     * When bound, the result goes to onActivityResultHandled at once; otherwise it is stored in
     * mPendingResult until onReadyAfterLogin replays it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (YYGlobals.isBound()) {
            onActivityResultHandled(requestCode, resultCode, data);
            return;
        }
        mPendingResult = new PendingResult();
        mPendingResult.requestCode = requestCode;
        mPendingResult.resultCode = resultCode;
        mPendingResult.data = data;
    }

    /**
     * Hook for subclasses; it only receives results once the service is bound, possibly well after
     * onActivityResult itself.
     */
    protected void onActivityResultHandled(int requestCode, int resultCode, Intent data) {}

    /** The runtime permissions the screen asked for were all granted. */
    public void onPermissionGranted() {}

    /**
     * Calls onPermissionGranted only when every entry of grantResults is PERMISSION_GRANTED; a
     * null or empty array calls nothing, and one denial among several grants also calls nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionGranted();
    }

    /**
     * Removes itself first, so it is called once per registration; a failed bind throws, and a
     * successful one runs onReadyAfterLogin unless the activity has already finished.
     */
    @Override
    public void onBindChanged(boolean bound) {
        YYGlobals.removeListener(this);
        if (!bound) {
            throw new IllegalStateException("fail to bind Acme service");
        }

        if (!isFinished()) {
            onReadyAfterLogin();
        }
    }

    /**
     * On the main thread the dialog is built at once; from any other thread an ActivityClickTask
     * carries the arguments to mHandler. A title of 0 means no title is set.
     */
    public void showDialog(final int title, final int message, final View.OnClickListener listener) {
        if (NetworkUtil.isMainThread()) {
            showDialogNow(title, message, listener);
        } else {
            mHandler.post(new ActivityClickTask(this, title, message, listener));
        }
    }

    /**
     * Builds a new CommonDialog on each call, with the message read from a resource and a single
     * negative button labelled OK that runs listener.
     */
    private void showDialogNow(final int title, final int message, final View.OnClickListener listener) {
        if (isFinished()) {
            return;
        }
        mDialog = new CommonDialog(this);
        if (title != 0) {
            mDialog.setTitle(getText(title));
        }
        mDialog.setMessage(getText(message));
        mDialog.setNegativeButton(getString(R.string.ok), listener);
        mDialog.show();
    }

    /**
     * Same dispatch as showDialog but with the message passed as a string, posted through
     * ActivityTextClickTask from other threads.
     */
    public void showDialogWithMessage(final int title, final String message, final View.OnClickListener listener) {
        if (NetworkUtil.isMainThread()) {
            showDialogWithMessageNow(title, message, listener);
        } else {
            mHandler.post(new ActivityTextClickTask(this, title, message, listener));
        }
    }

    /**
     * Builds a new CommonDialog each call; the string message is set as given, without HTML
     * parsing.
     */
    private void showDialogWithMessageNow(final int title, final String message, final View.OnClickListener listener) {
        if (isFinished()) {
            return;
        }
        mDialog = new CommonDialog(this);
        if (title != 0) {
            mDialog.setTitle(getText(title));
        }
        mDialog.setMessage(message);
        mDialog.setNegativeButton(getString(R.string.ok), listener);
        mDialog.show();
    }

    /**
     * HTML dialog
     * 
     * @param title Title resource id
     * @param message HTML content
     * @param ok_title options resource id
     * @param listener click listener
     */
    public void showHtmlDialog(final int title, final String message, final int ok_title, final View.OnClickListener listener) {
        // Posts an ActivityTextItemTask when called off the main thread.
        if (NetworkUtil.isMainThread()) {
            showHtmlDialogNow(title, message, ok_title, listener);
        } else {
            mHandler.post(new ActivityTextItemTask(this, title, message, ok_title, listener));
        }
    }

    /**
     * Parses the message with Html.fromHtml, uses ok_title for the single positive button, and
     * passes setCancelable(false) to the dialog.
     */
    private void showHtmlDialogNow(final int title, final String message, final int ok_title, final View.OnClickListener listener) {
        if (isFinished()) {
            return;
        }
        mDialog = new CommonDialog(this);
        if (title != 0) {
            mDialog.setTitle(getText(title));
        }
        mDialog.setMessage(Html.fromHtml(message));
        mDialog.setPositiveButton(getText(ok_title), listener);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Dialog.
     * 
     * @param title Title
     * @param message Message
     * @param button button content
     * @param cancelable whether the dialog can be canceled
     * @param listener click event
     */
    public void showDialogWithOptions(final int title, final int message, final int button, final boolean cancelable, final View.OnClickListener listener) {
        // Posts an ActivityToggleTask when called off the main thread.
        if (NetworkUtil.isMainThread()) {
            showDialogWithOptionsNow(title, message, button, cancelable, listener);
        } else {
            mHandler.post(new ActivityToggleTask(this, title, message, button, cancelable, listener));
        }
    }

    /**
     * Reuses mDialog when present, so a title of 0 leaves any earlier title in place and a button
     * set by an earlier call may still be there. Strings are read with getString, which drops any
     * styling in the resources.
     */
    private void showDialogWithOptionsNow(final int title, final int message, final int button, final boolean cancelable, final View.OnClickListener listener) {
        if (isFinished()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CommonDialog(this);
        }
        if (title != 0) {
            mDialog.setTitle(getString(title));
        }
        mDialog.setMessage(getString(message));
        mDialog.setPositiveButton(getString(button), listener);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    /**
     * Despite the name, the dialog gets two buttons; off the main thread an ActivityPositionTask
     * is posted.
     */
    public void showFourButtonDialog(final int title, final int msg, final int btn1, final int btn2, final View.OnClickListener clickListener) {
        if (NetworkUtil.isMainThread()) {
            showFourButtonDialogNow(title, msg, btn1, btn2, clickListener);
        } else {
            mHandler.post(new ActivityPositionTask(this, title, msg, btn1, btn2, clickListener));
        }
    }

    /**
     * btn1 becomes the positive and btn2 the negative button, both with the same listener, which
     * has to tell them apart by the view it receives. Reuses mDialog when present.
     */
    final void showFourButtonDialogNow(final int title, final int msg, final int btn1, final int btn2, final View.OnClickListener clickListener) {
        if (isFinished()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CommonDialog(this);
        }
        if (title != 0) {
            mDialog.setTitle(getText(title));
        }
        mDialog.setMessage(getText(msg));
        mDialog.setPositiveButton(getText(btn1), clickListener);
        mDialog.setNegativeButton(getText(btn2), clickListener);
        mDialog.show();
    }

    /**
     * Off the main thread an ActivityThreeButtonTask is posted; the dialog has one positive
     * button.
     */
    public void showThreeButtonDialog(int title, int text, int btn, View.OnClickListener listener) {
        if (NetworkUtil.isMainThread()) {
            showThreeButtonDialogNow(title, text, btn, listener);
        } else {
            mHandler.post(new ActivityThreeButtonTask(this, title, text, btn, listener));
        }
    }

    /**
     * Reuses mDialog when present and passes setCanceledOnTouchOutside(false), so a tap outside
     * does not close it.
     */
    private void showThreeButtonDialogNow(int title, int text, int btn, View.OnClickListener listener) {
        if (isFinished()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CommonDialog(this);
        }
        if (title != 0) {
            mDialog.setTitle(getText(title));
        }
        mDialog.setMessage(getText(text));
        mDialog.setPositiveButton(getText(btn), listener);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * show Dialog，cannot be canceled。
     */
    public void showFourButtonDialogNoCancel(final int title, final int msg, final int btn1, final int btn2, final View.OnClickListener clickListener) {
        // Off the main thread an ActivityFourButtonNoCancelTask is posted.
        if (NetworkUtil.isMainThread()) {
            showFourButtonDialogNoCancelNow(title, msg, btn1, btn2, clickListener);
        } else {
            mHandler.post(new ActivityFourButtonNoCancelTask(this, title, msg, btn1, btn2, clickListener));
        }
    }

    /**
     * Like showFourButtonDialogNow, with btn1 positive and btn2 negative on one listener, plus
     * setCanceledOnTouchOutside(false).
     */
    final void showFourButtonDialogNoCancelNow(final int title, final int msg, final int btn1, final int btn2, final View.OnClickListener clickListener) {
        if (isFinished()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CommonDialog(this);
        }
        if (title != 0) {
            mDialog.setTitle(getText(title));
        }
        mDialog.setMessage(getText(msg));
        mDialog.setPositiveButton(getText(btn1), clickListener);
        mDialog.setNegativeButton(getText(btn2), clickListener);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * HTML style dialog with two buttons
     */
    public void showHtmlDialogWithTwoButtons(final int title, final String sMsg, final int btn1, final int btn2, final View.OnClickListener clickListener) {
        // Off the main thread an ActivityDelayedShowTask is posted with the same arguments.
        if (NetworkUtil.isMainThread()) {
            showHtmlDialogWithTwoButtonsNow(title, sMsg, btn1, btn2, clickListener);
        } else {
            mHandler.post(new ActivityDelayedShowTask(this, title, sMsg, btn1, btn2, clickListener));
        }
    }

    /**
     * Reuses mDialog when present, parses sMsg as HTML, sets the negative button before the
     * positive one, and makes the dialog not cancelable.
     */
    private void showHtmlDialogWithTwoButtonsNow(final int title, final String sMsg, final int btn1, final int btn2, final View.OnClickListener clickListener) {
        if (isFinished()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CommonDialog(this);
        }
        if (title != 0) {
            mDialog.setTitle(getString(title));
        }
        mDialog.setMessage(Html.fromHtml(sMsg));
        mDialog.setNegativeButton(getString(btn2), clickListener);
        mDialog.setPositiveButton(getString(btn1), clickListener);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Covered progress dialog box
     * 
     * @param resource Prompt
     * @param acTimeout Setting the maximum covered time, after which the timeout task runs.
     * @param listener notified when the timeout is reached
     */
    public void showProgressDialogWithTimeout(final int resource, final long acTimeout, OnTimeoutListener listener) {
        // Replaces any earlier listener; the timeout is posted on every call, whatever thread the
        // caller is on.
        mTimeoutListener = listener;
        // Example: calls with 5000 and then 10000 ms post the runnable twice; at 5000 ms it
        // notifies the second listener, and its cancelTimeout removes the post still pending for
        // 10000 ms.
        mHandler.postDelayed(mTimeoutRunnable, acTimeout);
        if (NetworkUtil.isMainThread()) {
            onStatusCode(resource);
        } else {
            mHandler.post(new ActivityRefreshTask(this, resource));
        }
    }

    /**
     * Call when the covered work ends in time; it only stops the timeout and leaves the progress
     * dialog showing.
     */
    public void cancelTimeout() {
        mTimeoutListener = null;
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    // progressbar
    public void showProgressDialog(final int resource) {
        // Off the main thread an ActivityHideTask is posted, which calls onStatusCode as well.
        if (NetworkUtil.isMainThread()) {
            onStatusCode(resource);
        } else {
            mHandler.post(new ActivityHideTask(this, resource));
        }
    }

    /**
     * Shows the shared progress dialog with the text of resource and makes it not cancelable; any
     * style set earlier on the same instance, such as a horizontal bar, remains. Exceptions from
     * showing are only printed.
     */
    void onStatusCode(final int resource) {
        if (isFinished()) {
            return;
        }
        try {
            getProgressDialog().setCancelable(false);
            getProgressDialog().setMessage(getText(resource));
            getProgressDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * display a progress dialog including a progress bar
     * 
     * @param resource Text content
     * @param max max value of the progress bar
     * @param progress progress vale
     */
    public void showProgressDialogWithMax(final int resource, final int max, final int progress) {
        if (NetworkUtil.isMainThread()) {
            showProgressDialogWithMaxNow(resource, max, progress);
        } else {
            mHandler.post(new ActivityUpdateTask(this, resource, max, progress));
        }
    }

    /**
     * Does nothing when max is 0 or negative. Otherwise it switches to a determinate horizontal
     * bar; for example max 100 and progress 40 shows 40 of 100, and a later call with progress 70
     * updates the same instance, since getProgressDialog returns it until it is dismissed.
     */
    private void showProgressDialogWithMaxNow(final int resource, final int max, final int progress) {
        if (isFinished()) {
            return;
        }
        if (max > 0) {
            getProgressDialog().setCancelable(false);
            getProgressDialog().setMessage(getText(resource));
            getProgressDialog().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            getProgressDialog().setIndeterminate(false);
            getProgressDialog().setMax(max);
            getProgressDialog().setProgress(progress);
            getProgressDialog().show();
        }
    }

    // The names some screens call the dialog helpers by.

    public void showProgress(int resource) {
        showProgressDialog(resource);
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    public void showAlert(int title, int message, View.OnClickListener listener) {
        showDialog(title, message, listener);
    }

    public void showAlert(int title, int message, int button, boolean cancelable, View.OnClickListener listener) {
        showDialogWithOptions(title, message, button, cancelable, listener);
    }

    public void showAlert(int title, int message, int btn1, int btn2, View.OnClickListener listener) {
        // Routes to showFourButtonDialog, so btn1 is the positive and btn2 the negative button,
        // and both share one listener.
        showFourButtonDialog(title, message, btn1, btn2, listener);
    }

    public void showTextAlert(int title, String message, View.OnClickListener listener) {
        showDialogWithMessage(title, message, listener);
    }

    /**
     * Makes the same call as the three-argument showAlert.
     */
    public void showResAlert(int title, int message, View.OnClickListener listener) {
        showDialog(title, message, listener);
    }

    public void showConfirmDialog(int title, String message, int btn1, int btn2, View.OnClickListener listener) {
        // The message is parsed as HTML, and the dialog cannot be cancelled.
        showHtmlDialogWithTwoButtons(title, message, btn1, btn2, listener);
    }

    /** Not finished yet, so a late callback may still act on the screen. */
    public boolean isRunning() {
        return !isFinished();
    }

    /**
     * Unlike dismissProgressDialog, this still runs after the activity has finished.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * determine current activity is finish
     * 
     * @return true：current activity has been finished；false：current activity is on
     */
    public boolean isFinished() {
        // True once finish or onDestroy has run on this instance.
        return mFinished;
    }

    protected boolean isStarted() {
        return mStarted;
    }

    /**
     * Posted with an 8-second delay from onDestroy; it runs the shared UI teardown on the main
     * thread.
     */
    public static class ActivityRecheckTask implements Runnable {
        @Override
        public void run() {
            onUILastDeinit();
        }
    }

    /**
     * Close all other activities of the application
     * 
     * @param source activity that sends the close broadcast
     */
    public static void closeOtherUI(Activity source, String unCloseActivityName) {
        BigoLog.info("nimbus-lifecycle", "BaseActivity#closeOtherUI from:" + source + ",exclude:" + unCloseActivityName);
        // With no exclusion name, every receiving BaseActivity finishes, the sender included when
        // it is one.
        Intent intent = new Intent(ACTION_CLOSE);
        if (!TextUtils.isEmpty(unCloseActivityName)) {
            intent.putExtra(EXTRA_EXCULUDE, unCloseActivityName);
        }

        // The permission applies in both directions: here only receivers holding it get the
        // broadcast, and onCreate registers the receiver so that only senders holding it get
        // through.
        source.sendBroadcast(intent, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE);
    }

    /**
     * Finishes unless the extra names this exact runtime class and returns whether it finished.
     * Example: with the extra set to class A, instances of A stay open while subclasses of A
     * close, since getClass().getName() returns the subclass's name.
     */
    protected boolean handleCloseBroadcast(Intent intent) {
        String exceptionActivity = intent.getStringExtra(EXTRA_EXCULUDE);
        if (TextUtils.isEmpty(exceptionActivity) || !getClass().getName().equals(exceptionActivity)) {
            mFinishing = true;
            finish();
            return true;
        }

        return false;
    }

    /**
     * Timeout task; the weak reference lets a finished activity be collected while the delay is
     * still pending.
     */
    private static class ActivityDismissTask implements Runnable {
        private final WeakReference<BaseActivity> mRef;

        public ActivityDismissTask(BaseActivity activity) {
            mRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void run() {
            BaseActivity activity = mRef.get();
            if (activity != null) {
                // Read before cancelTimeout, which sets the field to null.
                OnTimeoutListener listener = activity.mTimeoutListener;
                activity.dismissProgressDialog();
                activity.cancelTimeout();
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        }
    }

    /**
     * Posted from onCreate when the service is already bound, so onReadyAfterLogin runs only after
     * onCreate, the subclass's body included, has returned; if the binding is gone by then, it
     * waits for onBindChanged instead.
     */
    private static class ActivityCheckTask implements Runnable {
        private final WeakReference<BaseActivity> mRef;

        public ActivityCheckTask(BaseActivity activity) {
            mRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void run() {
            BaseActivity activity = mRef.get();
            if (activity != null) {
                if (YYGlobals.isBound()) {
                    activity.onReadyAfterLogin();
                } else {
                    YYGlobals.addListener(activity);
                }
            }
        }
    }

    /**
     * Carries the arguments of showDialog from a background thread to the main thread and then
     * calls showDialogNow.
     */
    private static class ActivityClickTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mTitle;
        private final int mMessage;
        private final View.OnClickListener mListener;

        ActivityClickTask(BaseActivity activity, int title, int message, View.OnClickListener listener) {
            mActivity = activity;
            mTitle = title;
            mMessage = message;
            mListener = listener;
        }

        @Override
        public void run() {
            mActivity.showDialogNow(mTitle, mMessage, mListener);
        }
    }

    /**
     * Carries showDialogWithMessage's arguments to the main thread.
     */
    private static class ActivityTextClickTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mTitle;
        private final String mMessage;
        private final View.OnClickListener mListener;

        ActivityTextClickTask(BaseActivity activity, int title, String message, View.OnClickListener listener) {
            mActivity = activity;
            mTitle = title;
            mMessage = message;
            mListener = listener;
        }

        @Override
        public void run() {
            mActivity.showDialogWithMessageNow(mTitle, mMessage, mListener);
        }
    }

    /**
     * Carries showHtmlDialog's arguments to the main thread.
     */
    private static class ActivityTextItemTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mTitle;
        private final String mMessage;
        private final int mOkTitle;
        private final View.OnClickListener mListener;

        ActivityTextItemTask(BaseActivity activity, int title, String message, int okTitle, View.OnClickListener listener) {
            mActivity = activity;
            mTitle = title;
            mMessage = message;
            mOkTitle = okTitle;
            mListener = listener;
        }

        @Override
        public void run() {
            mActivity.showHtmlDialogNow(mTitle, mMessage, mOkTitle, mListener);
        }
    }

    /**
     * Carries showDialogWithOptions's arguments to the main thread.
     */
    private static class ActivityToggleTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mTitle;
        private final int mMessage;
        private final int mButton;
        private final boolean mCancelable;
        private final View.OnClickListener mListener;

        ActivityToggleTask(BaseActivity activity, int title, int message, int button, boolean cancelable, View.OnClickListener listener) {
            mActivity = activity;
            mTitle = title;
            mMessage = message;
            mButton = button;
            mCancelable = cancelable;
            mListener = listener;
        }

        @Override
        public void run() {
            mActivity.showDialogWithOptionsNow(mTitle, mMessage, mButton, mCancelable, mListener);
        }
    }

    /**
     * Carries showThreeButtonDialog's arguments to the main thread.
     */
    private static class ActivityThreeButtonTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mTitle;
        private final int mText;
        private final int mButton;
        private final View.OnClickListener mListener;

        ActivityThreeButtonTask(BaseActivity activity, int title, int text, int btn, View.OnClickListener listener) {
            mActivity = activity;
            mTitle = title;
            mText = text;
            mButton = btn;
            mListener = listener;
        }

        @Override
        public void run() {
            mActivity.showThreeButtonDialogNow(mTitle, mText, mButton, mListener);
        }
    }

    /**
     * Carries showFourButtonDialogNoCancel's arguments to the main thread.
     */
    private static class ActivityFourButtonNoCancelTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mTitle;
        private final int mMessage;
        private final int mButton1;
        private final int mButton2;
        private final View.OnClickListener mListener;

        ActivityFourButtonNoCancelTask(BaseActivity activity, int title, int message, int btn1, int btn2, View.OnClickListener listener) {
            mActivity = activity;
            mTitle = title;
            mMessage = message;
            mButton1 = btn1;
            mButton2 = btn2;
            mListener = listener;
        }

        @Override
        public void run() {
            mActivity.showFourButtonDialogNoCancelNow(mTitle, mMessage, mButton1, mButton2, mListener);
        }
    }

    /**
     * Carries showHtmlDialogWithTwoButtons's arguments to the main thread; it runs as soon as the
     * handler reaches it, with no added delay.
     */
    private static class ActivityDelayedShowTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mTitle;
        private final String mMessage;
        private final int mButton1;
        private final int mButton2;
        private final View.OnClickListener mListener;

        ActivityDelayedShowTask(BaseActivity activity, int title, String message, int btn1, int btn2, View.OnClickListener listener) {
            mActivity = activity;
            mTitle = title;
            mMessage = message;
            mButton1 = btn1;
            mButton2 = btn2;
            mListener = listener;
        }

        @Override
        public void run() {
            mActivity.showHtmlDialogWithTwoButtonsNow(mTitle, mMessage, mButton1, mButton2, mListener);
        }
    }

    /**
     * Used by showProgressDialogWithTimeout; it calls onStatusCode with the stored resource.
     */
    private static class ActivityRefreshTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mResource;

        ActivityRefreshTask(BaseActivity activity, int resource) {
            mActivity = activity;
            mResource = resource;
        }

        @Override
        public void run() {
            mActivity.onStatusCode(mResource);
        }
    }

    /**
     * Used by showProgressDialog; it also calls onStatusCode, so it shows the progress dialog
     * rather than hiding it.
     */
    private static class ActivityHideTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mResource;

        ActivityHideTask(BaseActivity activity, int resource) {
            mActivity = activity;
            mResource = resource;
        }

        @Override
        public void run() {
            mActivity.onStatusCode(mResource);
        }
    }

    /**
     * Carries showProgressDialogWithMax's arguments to the main thread.
     */
    private static class ActivityUpdateTask implements Runnable {
        private final BaseActivity mActivity;
        private final int mResource;
        private final int mMax;
        private final int mProgress;

        ActivityUpdateTask(BaseActivity activity, int resource, int max, int progress) {
            mActivity = activity;
            mResource = resource;
            mMax = max;
            mProgress = progress;
        }

        @Override
        public void run() {
            mActivity.showProgressDialogWithMaxNow(mResource, mMax, mProgress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the bind check, so a screen whose account data is not yet loaded shows the
        // loading dialog and listens on AccountManager until onAccountStateChanged reports it
        // ready.
        initAccount();

        if (BuildFlags.DEBUG) {
            BigoLog.debug("nimbus-lifecycle", "BaseActivity#onCreate:" + this);
        }
        ++sCreatedActivityCount;
        // The first activity created does the shared init, and onResume repeats it after a
        // teardown. sUiInitialized guards against a second registration.
        if (sCreatedActivityCount == 1) {
            onHandoffRequested();
        }
        // Already bound: post, so onReadyAfterLogin runs after onCreate returns. Not bound:
        // register for onBindChanged and start the bind on the application context.
        if (YYGlobals.isBound()) {
            mHandler.post(new ActivityCheckTask(this));
        } else {
            YYGlobals.addListener(this);
            YYGlobals.bind(getApplicationContext());
        }
        if (BuildFlags.DEBUG) {
            ConnectivityMonitor.getInstance(this).attach(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("sg.bigo.action.KICKOFF");
        filter.addAction("sg.bigo.action.KICKOFF_FROM_ROOM");
        // Both receivers need the push permission on the sender side; openRadar unregisters them.
        registerReceiver(mKickOffReceiver, filter, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE, null);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ACTION_CLOSE);
        registerReceiver(mCloseReceiver, filter1, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (BuildFlags.DEBUG) {
            BigoLog.debug("nimbus-lifecycle", "BaseActivity#onNewIntent:" + this + ",it:" + intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (BuildFlags.DEBUG) {
            BigoLog.debug("nimbus-lifecycle", "BaseActivity#onDestroy:" + this);
        }
        // Releases the receivers here if finish has not already done so.
        openRadar();
        --sCreatedActivityCount;
        // Removing before posting keeps at most one pending teardown on this activity's handler;
        // the teardown runs 8 seconds after the destroy.
        mHandler.removeCallbacks(sUiDeinitRunnable);
        mHandler.postDelayed(sUiDeinitRunnable, 8 * 1000);
        mFinished = true;

        // Shuts the task logger down once the count of created activities falls to zero or below,
        // in debug or non-release builds only.
        if ((BuildFlags.DEBUG || !BuildFlags.RELEASE) && sCreatedActivityCount <= 0) {
            TaskLogger.shutdown();
        }
        super.onDestroy();
    }

    protected void leaveCallAndRoom() {
        try {

            // Checks both managers; if either reports a call, all three steps run: end the P2P
            // call, log out of the group room, and leave the group call.
            boolean inCall = P2pCallManager.getInstance(this.getApplicationContext()).isCallActive() || GroupCallManager.getInstance(this.getApplicationContext()).isInCall();
            if (inCall) {

                P2pCallManager.getInstance(this.getApplicationContext()).endCallNormal();
                RoomInfo roomInfo = GroupCallManager.getInstance(this.getApplicationContext()).getRoom();
                // A room id of 0 is treated as no room, so logoutRoom is skipped.
                if (roomInfo != null && roomInfo.roomId != 0) {
                    GroupCallManager.getInstance(this.getApplicationContext()).logoutRoom(roomInfo.roomId);
                }
                GroupCallManager.getInstance(this.getApplicationContext()).leaveCall();

            }
        } catch (Exception e) {

        }
    }

    /**
     * finish current activity after the account has been kicked off
     */
    protected void handleKickOff() {
        // Acts only while started; a stopped screen is handled when onResume checks the kickoff
        // flags again.
        if (mStarted) {
            Log.e("nimbus-biz", "BaseActivity#onKickOff(),finish self.");
            leaveCallAndRoom();
            finish();
        }
    }

    /**
     * Dialog tips users are being kicked
     */
    protected void showRoomKickedDialog(String msg) {
        // Not shown inside ChatRoomActivity or while the screen is stopped; the kick message is
        // formatted into the tips string.
        if (!(this instanceof ChatRoomActivity) && isStarted()) {
            showDialogWithMessage(R.string.chat_room_warning_title, getString(R.string.chat_room_onkicked_tips, msg), null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ++sRunningActivityCount;
        // Set after the count so handleKickOff, run later from onResume, sees the screen as
        // started.
        mStarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counted before the listener check below, so the first resumed activity sees a value of
        // 1.
        ++sVisibleActivityCount;
        if (BuildFlags.DEBUG) {
            ConnectivityMonitor.getInstance(this).onActivityResumed(this);
        }
        // An activity coming back to the foreground cancels the pending UI teardown, and sets the
        // shared UI state up again if a teardown already ran.
        mHandler.removeCallbacks(sUiDeinitRunnable);
        onHandoffRequested();
        // Rechecked on every resume, so a kickoff received while the screen was stopped still
        // finishes it.
        if (mKickedOff || ActivityLifecycleHelper.isKickedOff(this)) {
            handleKickOff();
        }

        // Reports the page view to the statistics SDK under the simple class name.
        HiidoSDK.instance().onResume(StatState.uid, getClass().getSimpleName());
        // Only the step from zero to one resumed activities notifies true. Example: switching from
        // screen A to B pauses A first (count 0, listeners get false) and then resumes B (count 1,
        // listeners get true).
        if (sVisibleActivityCount == 1) {
            for (OnForegroundListener listener : sForegroundListeners) {
                if (listener != null) {
                    listener.onForegroundChanged(true);
                }
            }
        }
        // Runs on each resume as well as in onReadyAfterLogin, and only does work while bound.
        onInviteRejected();
    }

    @Override
    protected void onPause() {
        super.onPause();
        --sVisibleActivityCount;
        // Pairs with the onResume report, with page actions reported on a future resume.
        HiidoSDK.instance().onPause(getClass().getSimpleName(), HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);

        // Notifies false each time the count is at or below zero after a pause.
        if (sVisibleActivityCount <= 0) {
            if (sForegroundListeners.size() > 0) {
                for (OnForegroundListener listener : sForegroundListeners) {
                    if (listener != null) {
                        listener.onForegroundChanged(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
        --sRunningActivityCount;
        // When no activity is resumed and the app is initialized, the badge is refreshed at once
        // for a logged-in user; an unbound service counts as logged out.
        if (!hasVisibleActivity() && MyApplication.isInitialized()) {
            boolean loggedIn = false;
            try {
                loggedIn = ConfigOutlets.isLoggedIn();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            if (loggedIn) {
                BigoLog.error("mark", "updating UI badget now!!");
                NotificationHelper.updateBadgeImmediately(MyApplication.getContext());
            }
        }
    }

    /** Reads the contacts the screen shows anew; called once the service is ready. */
    public void refreshContacts() {
    }

    /** The background service is bound; called before the rest of onReadyAfterLogin's work. */
    protected void onServiceBound() {
    }

    protected void onReadyAfterLogin() {
        // Order: onServiceBound, refreshContacts, replay of the stored result, onInviteRejected,
        // then session and extra data loading for whichever is not yet loaded.
        onServiceBound();
        refreshContacts();
        // Replays the one result stored while unbound and clears it so it is handled only once.
        if (mPendingResult != null) {
            onActivityResultHandled(mPendingResult.requestCode, mPendingResult.resultCode, mPendingResult.data);
            mPendingResult = null;
        }
        onInviteRejected();
        if (!AccountManager.isSessionDataLoaded()) {
            AccountManager.loadSessionData(MyApplication.getInstance());
        }
        if (!AccountManager.isExtraDataLoaded()) {
            AccountManager.loadExtraData(MyApplication.getInstance());
        }
    }

    private void onInviteRejected() {
        // Only when the service is bound and the group controller is not ready does it set the
        // group call client's event listener and release the P2P manager's SDK call.
        if (!GroupController.getInstance(getApplicationContext()).isReady() &&
           YYGlobals.isBound()) {
            GroupCallClient.getInstance(getApplicationContext()).setEventListener();
            P2pCallManager.getInstance(getApplicationContext()).releaseSdkCall();
        }
    }

    private void openRadar() {
        // Runs its body once, whichever of finish or onDestroy comes first; an unregister failure,
        // for example for a receiver that is not registered, is ignored.
        if (!mReleased) {
            mReleased = true;
            try {
                unregisterReceiver(mKickOffReceiver);
                unregisterReceiver(mCloseReceiver);
            } catch (Exception e) {

            }
            dismissProgressDialog();
            if (BuildFlags.DEBUG) {
                ConnectivityMonitor.getInstance(this).detach(this);
            }
            // Stops onBindChanged from running onReadyAfterLogin after release.
            YYGlobals.removeListener(this);
        }
    }

    /**
     * Called from the first onCreate and from every onResume; the flag makes every call after the
     * first do nothing until onUILastDeinit clears it.
     */
    private static void onHandoffRequested() {
        if (!sUiInitialized) {
            sUiInitialized = true;
            Log.i("mark", "onUIFirstInit");
            ExternalStorageUtil.register(MyApplication.getContext());
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so it does not depend on any single activity
            // being alive.
            MyApplication.getContext().registerReceiver(sNetworkReceiver, filter);
        }
    }

    /**
     * Releases what onHandoffRequested set up, clears the image cache and releases emoji
     * resources. The next created or resumed activity sets them up again.
     */
    private static void onUILastDeinit() {
        if (sUiInitialized) {
            sUiInitialized = false;
            Log.i("mark", "onUILastDeinit");
            try {
                // Wrapped because unregisterReceiver throws IllegalArgumentException when the
                // receiver is not registered.
                MyApplication.getContext().unregisterReceiver(sNetworkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetworkReceiver.reset();
            ImageCacheManager.getInstance().clearCaches();
            if (MyApplication.getContext() != null) {
                EmojiManager.getInstance(MyApplication.getContext()).release();
            }
        }
    }

    private ProgressDialog getProgressDialog() {
        // Built on first use and kept until dismissProgressDialog clears the field; it is made not
        // cancelable here and again before each show.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        return mProgressDialog;
    }

    public static boolean hasVisibleActivity() {
        // Logs the count on each call.
        BigoLog.info("nimbus-lifecycle", "BaseActivity.sVisibleActivityCount = " + sVisibleActivityCount);
        return sVisibleActivityCount > 0;
    }

    /**
     * Restart Activity
     */
    public void restartActivity() {
        // Restarts with the same intent and no animation; overridePendingTransition(0, 0) around
        // finish suppresses the exit and enter transitions.
        Intent intent = this.getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public static boolean hasRunningActivity() {
        // Logs the count on each call.
        BigoLog.info("nimbus-lifecycle", "BaseActivity.sRunningActivityCount = " + sRunningActivityCount);
        return sRunningActivityCount > 0;
    }

    public static void addForegroundListener(OnForegroundListener listener) {
        // Adding a listener that is already present has no effect.
        if (!sForegroundListeners.contains(listener)) {
            sForegroundListeners.add(listener);
        }
    }

    public static void removeForegroundListener(OnForegroundListener listener) {
        sForegroundListeners.remove(listener);
    }

    public boolean isAccountReady() {
        // Account data is always required; in running status 4 the extra data is also required.
        // Example: status 4 with account data loaded but extra data not loaded gives false.
        boolean flag = AccountManager.isAccountDataLoaded();
        if (AppStatusPrefs.getRunningStatus(this) == 4) {
            // in running status 4 the extra data is required as well
            flag = flag && AccountManager.isExtraDataLoaded();
        }
        return flag;
    }

    protected void initAccount() {
        // When not ready, registers for account changes and shows the loading dialog that
        // onAccountStateChanged dismisses; then it starts loading whichever of the initial and
        // account data is not yet loaded.
        if (!isAccountReady()) {
            AccountManager.addListener(this);
            showProgressDialog(R.string.loading);
        }
        if (!AccountManager.isInitialDataLoaded()) {
            AccountManager.loadInitialData(MyApplication.getInstance());
        }
        if (!AccountManager.isAccountDataLoaded()) {
            AccountManager.loadAccountData(MyApplication.getInstance());
        }
    }

    @Override
    public void onAccountStateChanged() {
        // Stays registered until the account is ready, so every state change before that checks
        // again.
        if (isAccountReady()) {
            dismissProgressDialog();
            AccountManager.removeListener(this);
        }
    }

    protected void finishIfSessionInvalid() {
        int uid = -1;
        String userPhoneNumber = "-1";
        try {
            uid = ConfigOutlets.getUid();
            userPhoneNumber = ConfigOutlets.getUserPhoneNumber();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // Finishes when running status is 4, the uid is not 0 and a phone number is present. If
        // the service is unbound, the defaults of -1 and "-1" make the last two checks pass.
        if (AppStatusPrefs.getRunningStatus(this) == 4 && uid != 0 && !TextUtils.isEmpty(userPhoneNumber)) {
            finish();
        }
    }

    public static void registerActivity(Activity activity) {
        // Adds a weak reference under the list's lock; the same activity can be added more than
        // once.
        synchronized (sActivities) {
            sActivities.add(new WeakReference<Activity>(activity));
        }
    }

    public static void unregisterActivity(Activity target) {
        // Removes every entry for target, along with any null or already cleared references found
        // on the way.
        synchronized (sActivities) {
            Iterator<WeakReference<Activity>> iterator = sActivities.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> ref = iterator.next();
                if (ref == null) {
                    iterator.remove();
                    continue;
                }
                Activity activity = ref.get();
                if (activity == target) {
                    iterator.remove();
                } else if (activity == null) {
                    iterator.remove();
                }
            }
        }
    }

    public static void finishAllActivities() {
        // Finishes every registered activity that is still alive and empties the list, cleared
        // references included.
        synchronized (sActivities) {
            Iterator<WeakReference<Activity>> iterator = sActivities.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> ref = iterator.next();
                if (ref != null) {
                    Activity activity = ref.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                iterator.remove();
            }
        }
    }
}
