/*
 * Runs the app's background contact, call log and info work. Each static helper wraps one action
 * in an intent, and onHandleIntent handles the intents one at a time on the IntentService worker
 * thread, so a blocking full or delta sync holds back every intent queued after it. Every action
 * is dropped while YYGlobals is not bound, and onCreate starts that binding. One
 * ContactSyncManager per service instance handles the sync actions, and its delta runs are
 * scheduled on MainHandler, which posts back into this service.
 */
package com.yy.iheima.fgservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.util.BigoLog;

public class FgWorkService extends IntentService {
    private ContactSyncManager syncManager;

    private static final String ACTION_FULL_SYNC = "sg.bigo.full_sync";
    private static final String ACTION_DELTA_SYNC = "sg.bigo.delta_sync";
    private static final String ACTION_CONTACT_DIRTY = "sg.bigo.contact_dirty";
    private static final String EXTRA_FORCE_CHECK = "key_force_check";
    private static final String ACTION_CANCEL_PENDING = "sg.bigo.cancel_pending";
    private static final String ACTION_SCHEDULE_DELTA_SYNC = "sg.bigo.schdule_delta_sync";
    private static final String EXTRA_SYNC_DELAY = "key_sync_delay";

    private static final String ACTION_SYSCALL_LOGS = "sg.bigo.syscall_logs";

    private static final String ACTION_REQUEST_INFO = "sg.bigo.request_info";
    private static final String ACTION_SYNC_CONTACT = "sg.bigo.sync_contact";

    private static final String LOG_TAG = "bigo-app";

    public static void startFullSync(Context context) {
        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_FULL_SYNC);
        context.startService(it);
    }

    public static void startDeltaSync(Context context) {
        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_DELTA_SYNC);
        context.startService(it);
    }

    /**
     * The caller deletes the three files at once; removing the pending delta run waits until the
     * service handles the intent.
     */
    public static void clearSyncFilesAndCancel(Context context) {
        context.deleteFile("contacts3.dat");
        context.deleteFile("SYSCONTACT");
        context.deleteFile("SYSCALL");
        BigoLog.debug("bigo-app", "sync file deleted:contacts3.dat, SYSCONTACT");

        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_CANCEL_PENDING);
        context.startService(it);
    }

    /**
     * delay is in milliseconds; zero or less makes the delta run post at once.
     */
    public static void scheduleDeltaSync(Context context, long delay) {
        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_SCHEDULE_DELTA_SYNC);
        it.putExtra(EXTRA_SYNC_DELAY, delay);
        context.startService(it);
    }

    public static void cancelPending(Context context) {
        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_CANCEL_PENDING);
        context.startService(it);
    }

    /**
     * forceCheck makes the check schedule a delta run even when the SYSCONTACT flag file is
     * absent.
     */
    public static void markContactDirty(Context context, boolean forceCheck) {
        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_CONTACT_DIRTY);
        it.putExtra(EXTRA_FORCE_CHECK, forceCheck);
        context.startService(it);
    }

    public static void triggerCallLogScan(Context context) {
        BigoLog.info(LOG_TAG, "[fgWorkSvc]trigger call log scan");
        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_SYSCALL_LOGS);
        context.startService(it);
    }

    public static void requestInfo(Context context) {
        Intent it = new Intent(context, FgWorkService.class);
        it.setAction(ACTION_REQUEST_INFO);
        context.startService(it);
    }

    public static void triggerContactSync(Context context) {
        BigoLog.info(LOG_TAG, "[fgWorkService]trigger sync bigo contact");
        Intent it = new Intent(context, FgWorkService.class);
        // 触发 sync bigo contact 的函数
        it.setAction(ACTION_SYNC_CONTACT);
        // Any exception from starting the service is caught and ignored, so callers never see it.
        try {
            context.startService(it);
        } catch (Exception e) {

        }
    }

    /**
     * ContactSyncManager only stores this context in its constructor, which runs before onCreate.
     */
    public FgWorkService() {
        super("bigo-fg-svc");
        syncManager = new ContactSyncManager(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            boolean boundYY = YYGlobals.isBound();
            Log.i(LOG_TAG, "FgWorkService#handle action:" + action
                    + ",YYSvc bound?" + boundYY);
            // An intent that arrives while the binding is down is dropped and not retried.
            if (!boundYY)
                return;

            if (ACTION_FULL_SYNC.equals(action)) {
                // A full sync with needShow true, which enables contact sync once the run ends.
                syncManager.fullUpdate(null, true);
            } else if (ACTION_DELTA_SYNC.equals(action)) {
                syncManager.deltaUpdate();
            } else if (ACTION_CONTACT_DIRTY.equals(action)) {
                boolean forceCheck = intent.getBooleanExtra(
                        EXTRA_FORCE_CHECK, false);
                syncManager.checkDirty(forceCheck);
            } else if (ACTION_CANCEL_PENDING.equals(action)) {
                syncManager.cancelScheduled();
            } else if (ACTION_SCHEDULE_DELTA_SYNC.equals(action)) {
                long delay = intent.getLongExtra(
                        EXTRA_SYNC_DELAY, 0);
                syncManager.scheduleDelta(delay);
            } else if (ACTION_SYSCALL_LOGS.equals(action)) {
                // The phone's new calls are copied into the app's call log before the scan reads it.
                CallLogImporter.importSysCallLogs(this);
                new RecommendScanner(this).checkAndScan();
            } else if (ACTION_REQUEST_INFO.equals(action)) {
                new TipBarHelper(this).showTipBarIfNeeded();
            } else if (ACTION_SYNC_CONTACT.equals(action)) {
                // 触发 sync bigo contact 的函数
                ContactSyncHelper.getInstance(this).startSync();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("bigo-lifecycle", "#FgWorkService.onCreate()");
        // Starts the binding that onHandleIntent requires before it handles any action.
        YYGlobals.bind(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("bigo-lifecycle", "#FgWorkService.onDestroy()");
    }
}
