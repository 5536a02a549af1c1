/*
 * Marks pending friend recommendations for display when the user has had a connected call with the
 * recommended person's phone number. checkAndScan decides whether to scan and from which call
 * date, allowing one scan per 30 minutes unless a SYSCALL marker file exists. scanCallLogs matches
 * call-log phones against visible friend requests, writes the matches back and stores checkpoints.
 * The checkpoints in the recommendlog preferences are the uid, the latest visible request id, the
 * newest scanned call date and the scan time.
 */
package com.yy.iheima.fgservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendScanner {
    private static final String KEY_LAST_CALL_DATE = "last_call_date";
    private static final String KEY_LAST_RECOM_ID = "last_recom_id";
    private static final String KEY_LAST_SCAN = "last_scan";
    private static final String KEY_LAST_UID = "last_uid";
    private static final long SCAN_INTERVAL_MS = 1800000;
    private Context context;
    private SharedPreferences prefs;
    private static final String PREFS_NAME = "recommendlog";

    public RecommendScanner(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    public void checkAndScan() {
        if (YYGlobals.isBound() && LinkdFacade.isLoggedIn()) {
            // The stored value is compared with the uid below, and a mismatch clears every
            // saved checkpoint.
            int lastUid = this.prefs.getInt(KEY_LAST_UID, 0);
            try {
                int uid = ConfigOutlets.getUid();
                if (lastUid != uid) {
                    BigoLog.debug("bigo-contact", "[recommend]user changed, reset last records");
                    SharedPreferences.Editor edit = this.prefs.edit();
                    edit.putInt(KEY_LAST_UID, uid);
                    edit.putInt(KEY_LAST_RECOM_ID, -1);
                    edit.putLong(KEY_LAST_CALL_DATE, 0L);
                    edit.putLong(KEY_LAST_SCAN, 0L);
                    edit.commit();
                }
                // The SYSCALL file acts as a one-shot flag: its presence forces a scan past the
                // 30-minute throttle, and it is deleted right away, so only the next check is
                // forced.
                File file = new File(this.context.getFilesDir(), "SYSCALL");
                if (file.exists()) {
                    BigoLog.debug("bigo-contact", "[recommend]sys call dirty, do check");
                    file.delete();
                } else {
                    long lastScan = this.prefs.getLong(KEY_LAST_SCAN, 0L);
                    // Example: a last scan at 10:00 checked at 10:20 gives 1,200,000 ms, under
                    // 1,800,000, so the scan is skipped; a reset lastScan of 0 never skips.
                    if (System.currentTimeMillis() - lastScan < 1800000) {
                        BigoLog.debug("bigo-contact", "[recommend]skip scan less than 30min.");
                        return;
                    }
                }
                int lastRecomId = this.prefs.getInt(KEY_LAST_RECOM_ID, -1);
                int latestVisibleId = FriendRequestUtils.getLatestVisibleId(this.context);
                // A changed latest visible request id means the set of requests may have changed,
                // so all call logs are rescanned from date 0; otherwise only calls newer than the
                // saved date are checked.
                if (lastRecomId != latestVisibleId) {
                    scanCallLogs(uid, latestVisibleId, 0L);
                } else {
                    scanCallLogs(uid, latestVisibleId, this.prefs.getLong(KEY_LAST_CALL_DATE, 0L));
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        } else {
            BigoLog.warn("bigo-contact", "[recommend]skip scanning as linkd not connected.");
        }
    }

    /**
     * The early returns for missing uid-phone data or an empty call log skip the checkpoint write,
     * leaving last_scan unchanged so the next checkAndScan is not throttled.
     */
    private void scanCallLogs(int uid, int recomId, long lastCallDate) {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (ContactManager.getInstance().isUidPhoneEmpty()) {
            BigoLog.warn("bigo-contact", "[recommend]skip scanning as no uid-phone loaded from sys contact.");
            return;
        }
        List<FriendRequest> visibleList = FriendRequestUtils.getVisibleList(this.context);
        // Maps phone to friend request; when two visible requests resolve to the same phone, the
        // later one in the list wins.
        HashMap hashMap = new HashMap();
        for (FriendRequest friendRequest : visibleList) {
            String phone = ContactManager.getInstance().getPhoneByUid(friendRequest.uid);
            if (!TextUtils.isEmpty(phone)) {
                hashMap.put(phone, friendRequest);
            }
        }
        ArrayList arrayList = new ArrayList();
        long latestCallDate = lastCallDate;
        List<CallLogSummary> summaries = CallLogHelper.getInstance().getCallLogs();
        if (summaries == null || summaries.isEmpty()) {
            BigoLog.debug("bigo-contact", "[recommend]no call logs loaded yet.");
            return;
        }
        for (CallLogSummary callLogSummary : summaries) {
            if (callLogSummary.date > lastCallDate && (callLogSummary.record instanceof CallLogRecord)) {
                CallLogRecord callLogRecord = (CallLogRecord) callLogSummary.record;
                if (callLogRecord.duration > 0 && !TextUtils.isEmpty(callLogSummary.phone)) {
                    // Removing the entry rather than reading it means each request is collected at
                    // most once, even when many calls hit the same phone.
                    FriendRequest friendRequest2 = (FriendRequest) hashMap.remove(callLogSummary.phone);
                    if (friendRequest2 != null) {
                        friendRequest2.needShow = true;
                        friendRequest2.hasHandled = 0;
                        arrayList.add(friendRequest2);
                        BigoLog.debug("bigo-contact", "[call log]phone:" + callLogSummary.phone + ", rec:" + friendRequest2);
                    }
                }
                // latestCallDate advances for every newer CallLogRecord summary, including
                // zero-duration ones, so those calls are not scanned again either.
                if (callLogSummary.date > latestCallDate) {
                    latestCallDate = callLogSummary.date;
                }
            }
        }
        // Connection state is checked again after the scan; if it has been lost, nothing is
        // written and no checkpoint is saved, so the same range is scanned next time.
        if (!YYGlobals.isBound() || !LinkdFacade.isLoggedIn()) {
            BigoLog.warn("bigo-contact", "[recommend]skip updating as linkd not connected.");
            return;
        }
        if (!arrayList.isEmpty()) {
            BigoLog.info("bigo-contact", "[recommend]updating new recommends:" + arrayList);
            FriendRequestUtils.bulkInsertOrReplace(this.context, arrayList);
            ServiceProxy.tryStart();
        }
        // Saved only after a finished scan; the stored uid is the one passed in.
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(KEY_LAST_UID, uid);
        edit.putInt(KEY_LAST_RECOM_ID, recomId);
        edit.putLong(KEY_LAST_CALL_DATE, latestCallDate);
        edit.putLong(KEY_LAST_SCAN, System.currentTimeMillis());
        edit.commit();
        BigoLog.info("bigo-contact", "[recommend]calc finished, cost time:" + (SystemClock.uptimeMillis() - uptimeMillis));
    }
}
