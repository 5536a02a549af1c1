/*
 * Runs the dialback-call and billing side of the service. Each outgoing request takes a number
 * from the shared seqId counter and goes out through the Linkd client. Most requests also park
 * their listener in pendingCallbacks under that number, and a delayed task on the main handler
 * handles the timeout. Replies and pushes come in through onData, which decodes them by uri and
 * passes them to a handler; that handler removes the matching pending entry and calls its
 * listener. Balances and rates from replies are written to the dialback_callinfo preferences and
 * announced with a refresh broadcast, and the getters read them back, most rounded by
 * toWholeUnits. A dialback reply also starts a phone-state listener, and a second preference file
 * holds a server-sent list of process names that affects the dial flag.
 */
package com.yy.sdk.dialback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.billing.AccountDetailsListResponse;
import com.yy.sdk.proto.billing.AccountDetailsResponse;
import com.yy.sdk.proto.billing.AccountFeeResponse;
import com.yy.sdk.proto.billing.AccountInfo;
import com.yy.sdk.proto.billing.AccountPointsInfo;
import com.yy.sdk.proto.billing.AccountStatsInfo;
import com.yy.sdk.proto.billing.ActivationCodeRequest;
import com.yy.sdk.proto.billing.ActivationResponse;
import com.yy.sdk.proto.billing.AppFeeResponse;
import com.yy.sdk.proto.billing.AppVersionRequest;
import com.yy.sdk.proto.billing.BillCallIdRequest;
import com.yy.sdk.proto.billing.BillCallResponse;
import com.yy.sdk.proto.billing.BillResponse;
import com.yy.sdk.proto.billing.CallRecordRequest;
import com.yy.sdk.proto.billing.CallRecordResponse;
import com.yy.sdk.proto.billing.CallerBillRequest;
import com.yy.sdk.proto.billing.CallerBillResponse;
import com.yy.sdk.proto.billing.ChannelRequest;
import com.yy.sdk.proto.billing.ContactListRequest;
import com.yy.sdk.proto.billing.FeeQueryRequest;
import com.yy.sdk.proto.billing.FeeResponse;
import com.yy.sdk.proto.billing.FingerprintRequest;
import com.yy.sdk.proto.billing.FingerprintResponse;
import com.yy.sdk.proto.billing.InviteBySubmitRequest;
import com.yy.sdk.proto.billing.InviteUrlResponse;
import com.yy.sdk.proto.dialback.PullInviteAck;
import com.yy.sdk.proto.billing.ShareEventRequest;
import com.yy.sdk.proto.billing.SharedByResponse;
import com.yy.sdk.proto.billing.ShowPhoneRequest;
import com.yy.sdk.proto.billing.TelRateResponse;
import com.yy.sdk.proto.billing.TelephoneRequest;
import com.yy.sdk.proto.billing.TelephoneRequest2;
import com.yy.sdk.proto.billing.UserFeeInfo;
import com.yy.sdk.proto.pcs.PcsDomainContext;
import com.yy.sdk.proto.pcs.PcsHostList;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.push.PushChannel;
import com.yy.sdk.service.NameCallback;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DialbackCallManager extends IDialbackCallManager.Stub implements LinkdHandler {

    /**
     * Keys inside the dialback_callinfo preference file. The userspec_india_ keys and
     * india_verify_reward hold figures taken only from entries whose countryCode is "0091". The
     * other keys hold the figures for the whole account.
     */
    private static final String activationFeeTotal = "activation_fee_total";
    private static final String appBlackMapPrefsName = "dialback_app_black_map";
    private static final String callInfoPrefsName = "dialback_callinfo";
    private static final String dailyFee = "daily_fee";
    private static final String donatedTotal = "donated_total";
    public static final String freeSurplus = "free_surplus";
    public static final String freeUsed = "free_used";
    private static final String indiaDailyFee = "userspec_india_daily_fee";
    private static final String indiaFreeSurplus = "userspec_india_free_surplus";
    private static final String indiaFreeUsed = "userspec_india_free_used";
    private static final String indiaInviteFee = "userspec_india_invite_fee";
    private static final String indiaInviteGiftTotal = "userspec_india_invite_gift_total";
    private static final String indiaLastingSurplus = "userspec_india_lasting_surplus";
    private static final String indiaLastingUsed = "userspec_india_lasting_used";
    private static final String indiaMonthlyFee = "userspec_india_monthly_fee";
    private static final String indiaPurchasedSurplus = "userspec_india_purchased_surplus";
    private static final String indiaPurchasedUsed = "userspec_india_purchased_used";
    private static final String indiaShareFee = "userspec_india_share_fee";
    private static final String indiaShareGiftTotal = "userspec_india_share_gift_total";
    private static final String indiaVerifyReward = "india_verify_reward";
    private static final String inviteEvent = "invite_event";
    private static final String inviteFee = "invite_fee";
    private static final String inviteFeeTotal = "invite_fee_total";
    private static final String invitedPhonesKey = "invited_phones";
    public static final String lastingSurplus = "lasting_surplus";
    public static final String lastingUsed = "lasting_used";
    private static final String monthLeft = "month_left";
    private static final String monthTotal = "month_total";
    private static final String monthUsed = "month_used";
    private static final String monthlyFee = "monthly_fee";
    private static final String needPullInvite = "need_pull_invite";
    /**
     * 24 * 60 * 60 * 1000 milliseconds, which is the least gap pullDialbackCallBlackList allows
     * between two black list pulls.
     */
    private static final int ONE_DAY_MS = 86400000;
    public static final String purchasedSurplus = "purchased_surplus";
    public static final String purchasedUsed = "purchased_used";
    private static final String redPacketFeeTotal = "red_packet_fee_total";
    private static final String shareEvent = "share_event";
    private static final String shareFee = "share_fee";
    private static final String shareGiftTotal = "share_gift_total";
    private static final String verifyReward = "verify_reward";
    static String TAG = "DialbackCallManager";
    Context context;
    /**
     * One shared timeout task serves every dialback request. startDialback rewrites its seqId and
     * reposts it, so only the most recent dialback request is ever timed.
     */
    SeqTimeoutTask dialbackTimeoutTask = new SeqTimeoutTask();
    /**
     * The next sequence number to hand out. Callers read the value and then increment it, so each
     * request gets its own number until the int wraps.
     */
    private int seqId;
    /**
     * Created once in the constructor and reused for every call. startMonitorTelephone reloads its
     * fields before each registration.
     */
    private CallStateMonitor telephonyMonitor;

    /**
     * Phone-state listener that waits for a ring followed by a return to idle. Once that happens,
     * it unregisters itself and posts the delayed end task with the bill call id and calling
     * number stored in its public fields.
     */
    public class CallStateMonitor extends PhoneStateListener {
        /**
         * Filled by startMonitorTelephone with the BillCallResponse bill call id and the calling
         * number kept in pendingCallbacks.
         */
        public byte[] endPayload;
        public byte[] endSignature;
        /**
         * Latched true on the first ringing report. An idle report only acts once this is set, so
         * an idle state reported before any ring is ignored.
         */
        public boolean ringing;

        CallStateMonitor() {
        }

        /**
         * The state values are the TelephonyManager call states: 0 idle, 1 ringing, 2 off-hook.
         * Off-hook leaves ringing set, so the later idle after an answered call still triggers the
         * end handling.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.d(DialbackCallManager.TAG, "onCallStateChanged state(" + state + ") number(" + incomingNumber + ")");
            switch (state) {
                case 0:
                    // Unregisters with a mask of 0, so no further state changes are delivered for
                    // this call. startMonitorTelephone registers it again for the next dialback.
                    if (this.ringing) {
                        ((TelephonyManager) DialbackCallManager.this.context.getSystemService("phone")).listen(
                                DialbackCallManager.this.telephonyMonitor, 0);
                    }
                    // The delayed task is posted only when both the bill call id and the calling
                    // number are present. Without one of them the call ends with nothing posted.
                    if (this.ringing && this.endPayload != null && this.endSignature != null) {
                        DialbackCallManager.this.postCallEndDelayed(this.endPayload, this.endSignature);
                        return;
                    }
                    return;
                case 1:
                    this.ringing = true;
                    return;
                case 2:
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs requestTimeout after startDialback and is cancelled when the matching BillCallResponse
     * arrives. Its seqId is the number the caller passed to startDialback.
     */
    private class SeqTimeoutTask implements Runnable {
        int seqId;

        SeqTimeoutTask() {
        }

        @Override
        public void run() {
            Object obj = DialbackCallManager.this.pendingCallbacks.remove(Integer.valueOf(this.seqId));
            // Dialback entries are the only ones stored as byte[]. This check skips listener
            // objects that happen to share the number, and it turns the task into a no-op when the
            // reply already removed the entry.
            if (obj != null && (obj instanceof byte[])) {
                Logger.d(DialbackCallManager.TAG, "sendDialbackCallRequest timeout seqId(" + (this.seqId & 0xffffffffL) + ")");
                if (DialbackCallManager.this.callListener != null) {
                    try {
                        // Reports call state 13 to the registered call listener for this sequence
                        // number.
                        DialbackCallManager.this.callListener.onCallState(this.seqId, 13);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps a sequence number to whatever the reply handler needs. That is a listener, the calling
     * number as byte[] for a dialback, the FingerprintRequest itself, or null when
     * registerNetworkListener is called with null. Each handler removes its entry and checks the
     * type before using it. HashMap is not synchronized.
     */
    HashMap<Integer, Object> pendingCallbacks = new HashMap();
    private AppConfig appConfig;
    private DialbackCallListener callListener;
    /**
     * The main-thread handler that runs every timeout task and the delayed end task.
     */
    private Handler handler = MainHandler.getHandler();
    private PushInviteListener inviteListener;
    /**
     * Phone numbers whose invite push has already been applied. It is persisted, so a repeated
     * push is also ignored after a restart. Updates hold its monitor.
     */
    Set<Long> invitedPhones = new HashSet();
    /**
     * The elapsedRealtime value, cast to int, of the last black list reply. A value of 0 means no
     * pull has happened since construction or since clearPrefs.
     */
    private int lastBlackListPullTime = 0;
    private Linkd pcsClient;

    /**
     * Registers this object for every uri that onData decodes, so a reply with no registration
     * here would never reach its handler. CallRecordResponse and AccountFeeResponse are also
     * registered on the push channel, because they arrive unrequested.
     */
    public DialbackCallManager(Context context, Linkd linkd, AppConfig config, PushChannel pushListener) {
        this.context = context;
        this.appConfig = config;
        this.pcsClient = linkd;
        // Seeding from uptime means the numbers start at a different point after each process
        // start instead of at zero.
        this.seqId = (int) SystemClock.elapsedRealtime();
        this.telephonyMonitor = new CallStateMonitor();
        this.pcsClient.registerHandler(CallRecordResponse.uri, this);
        this.pcsClient.registerHandler(BillCallResponse.uri, this);
        this.pcsClient.registerHandler(AppFeeResponse.protoId, this);
        this.pcsClient.registerHandler(InviteUrlResponse.protoId, this);
        this.pcsClient.registerHandler(AccountDetailsListResponse.TYPE_ID, this);
        this.pcsClient.registerHandler(AccountDetailsResponse.TYPE_ID, this);
        this.pcsClient.registerHandler(AccountFeeResponse.TYPE_ID, this);
        this.pcsClient.registerHandler(CallerBillResponse.uri, this);
        this.pcsClient.registerHandler(FingerprintResponse.uri, this);
        this.pcsClient.registerHandler(TelRateResponse.protoId, this);
        this.pcsClient.registerHandler(UserFeeInfo.protoId, this);

        this.pcsClient.registerHandler(BillResponse.uri, this);
        this.pcsClient.registerHandler(SharedByResponse.uri, this);
        this.pcsClient.registerHandler(ActivationResponse.uri, this);
        this.pcsClient.registerHandler(FeeResponse.uri, this);
        this.pcsClient.registerHandler(PcsHostList.TYPE, this);
        pushListener.registerPushHandler(CallRecordResponse.uri, this);
        pushListener.registerPushHandler(AccountFeeResponse.TYPE_ID, this);
        // Replaces the empty set from the field initializer with the numbers saved in preferences.
        this.invitedPhones = loadInvitedPhones();
    }

    /**
     * Returns true when the stored "fingerprintres" value is non-zero. Before any pull that key is
     * absent, the lookup returns -1, and the method returns true. Otherwise it returns true if any
     * running process name has a rank of 1 or more in the black list.
     */
    private boolean hasBlackListedProcess() {
        if (getBlackListProcessRank("fingerprintres") != 0) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) this.context.getSystemService("activity")).getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo app : appProcesses) {
                String processName = app.processName;
                int rank = getBlackListProcessRank(processName);
                // Stored ranks start at 1 and a missing name gives -1, so only names that appear
                // in the list pass this test.
                if (rank > 0) {
                    Logger.d(TAG, "get key(" + rank + ") proc(" + processName + ")");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts PendingPayloadRetryTask five seconds after the call goes idle, and only when both
     * arrays are non-null.
     */
    private void postCallEndDelayed(byte[] payload, byte[] sig) {
        if (payload != null && sig != null) {
            this.handler.postDelayed(new PendingPayloadRetryTask(this, payload, sig), 5000L);
        }
    }

    /**
     * Wipes both preference files. Resetting lastBlackListPullTime to 0 makes the next
     * pullDialbackCallBlackList send a request straight away, instead of waiting out the one-day
     * gap.
     */
    public void clearPrefs() {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
        SharedPreferences.Editor blackListEditor = this.context.getSharedPreferences(appBlackMapPrefsName, 0).edit();
        blackListEditor.clear();
        blackListEditor.commit();
        this.lastBlackListPullTime = 0;
    }

    /**
     * Returns the need_pull_invite flag. An invite push for our own uid sets it, and the next
     * pull-invite reply clears it.
     */
    @Override
    public boolean isActive() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getBoolean(needPullInvite, false);
    }

    /**
     * Adds month_total to the used and surplus figures of the three India accounts, rounding each
     * value before adding. For example, month_total 130 and India free surplus 59 add up to 120 +
     * 0 = 120.
     */
    @Override
    public int getCallCount() {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        return (((((toWholeUnits(prefs.getInt("month_total", 0)) + toWholeUnits(prefs.getInt(indiaFreeSurplus, 0))) + toWholeUnits(prefs.getInt(indiaLastingSurplus, 0))) + toWholeUnits(prefs.getInt("userspec_india_purchased_surplus", 0))) + toWholeUnits(prefs.getInt(indiaFreeUsed, 0))) + toWholeUnits(prefs.getInt(indiaLastingUsed, 0))) + toWholeUnits(prefs.getInt(indiaPurchasedUsed, 0));
    }

    /**
     * Adds month_used to the used figures of the three India accounts, rounding each term by
     * toWholeUnits first.
     */
    @Override
    public int getRingCount() {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        return ((toWholeUnits(prefs.getInt("month_used", 0)) + toWholeUnits(prefs.getInt(indiaFreeUsed, 0))) + toWholeUnits(prefs.getInt(indiaLastingUsed, 0))) + toWholeUnits(prefs.getInt(indiaPurchasedUsed, 0));
    }

    /**
     * Adds month_left to the surplus figures of the three India accounts, rounding each term by
     * toWholeUnits first.
     */
    @Override
    public int getConnectState() {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        return ((toWholeUnits(prefs.getInt("month_left", 0)) + toWholeUnits(prefs.getInt(indiaFreeSurplus, 0))) + toWholeUnits(prefs.getInt(indiaLastingSurplus, 0))) + toWholeUnits(prefs.getInt("userspec_india_purchased_surplus", 0));
    }

    /**
     * Returns month_total as saved by the month summary writers, rounded to a multiple of 60.
     */
    @Override
    public int getRetryCount() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt("month_total", 0));
    }

    /**
     * Returns month_used, rounded to a multiple of 60.
     */
    @Override
    public int getLastError() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt("month_used", 0));
    }

    /**
     * Returns month_left, rounded to a multiple of 60.
     */
    @Override
    public int getPort() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt("month_left", 0));
    }

    /**
     * Returns donated_total, rounded to a multiple of 60.
     */
    @Override
    public int getTimeout() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt("donated_total", 0));
    }

    /**
     * Reads verify_reward and clears it. A non-zero rounded value is returned and the stored value
     * is reset to 0 through applyVerifyReward(Integer.MIN_VALUE), which also broadcasts. A stored
     * 90 returns 60 and leaves 0. A stored 50 rounds to 0 and is left unchanged.
     */
    @Override
    public int getStartTime() {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        int reward = toWholeUnits(prefs.getInt(verifyReward, 0));
        if (reward != 0) {
            applyVerifyReward(Integer.MIN_VALUE);
        }
        return reward;
    }

    /**
     * Reads india_verify_reward and clears it in the same way as getStartTime, but the reset sends
     * no broadcast.
     */
    @Override
    public int getEndTime() {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        int reward = toWholeUnits(prefs.getInt(indiaVerifyReward, 0));
        if (reward != 0) {
            clearIndiaVerifyReward();
        }
        return reward;
    }

    /**
     * Returns invite_fee_total, which saveFullStatus writes from account detail 2 and
     * applyVerifyReward increases.
     */
    @Override
    public int getPriority() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(inviteFeeTotal, 0));
    }

    /**
     * Returns red_packet_fee_total, which saveFullStatus writes from account detail 4 and
     * addRedPacketFee increases.
     */
    @Override
    public int getChannelId() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(redPacketFeeTotal, 0));
    }

    /**
     * Returns share_gift_total, which saveFullStatus writes from account detail 7 and addShareGift
     * increases.
     */
    @Override
    public int getMaxRetries() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(shareGiftTotal, 0));
    }

    /**
     * Returns activation_fee_total, which saveFullStatus writes from account detail 8 and
     * addActivationFee increases.
     */
    @Override
    public int getDeviceCount() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(activationFeeTotal, 0));
    }

    /**
     * Returns the India invite gift total that saveIndiaGiftTotals keeps.
     */
    @Override
    public int getProtocolVersion() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaInviteGiftTotal, 0));
    }

    /**
     * Returns the India share gift total that saveIndiaGiftTotals keeps.
     */
    @Override
    public int getFlags() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaShareGiftTotal, 0));
    }

    /**
     * This getter and the seven after it return the rates saveRates stored, without rounding,
     * unlike the balance getters. This one returns monthly_fee.
     */
    @Override
    public int getNetworkType() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(monthlyFee, 0);
    }

    /**
     * Returns daily_fee, unrounded.
     */
    @Override
    public int getSignalLevel() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(dailyFee, 0);
    }

    /**
     * Returns invite_fee, unrounded.
     */
    @Override
    public int getBatteryLevel() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(inviteFee, 0);
    }

    /**
     * Returns share_fee, unrounded.
     */
    @Override
    public int getVolume() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(shareFee, 0);
    }

    /**
     * Returns the India monthly fee from the type 0 India rate entry.
     */
    @Override
    public int getMode() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt("userspec_india_monthly_fee", 0);
    }

    /**
     * Returns the India daily fee from the type 0 India rate entry.
     */
    @Override
    public int getRouteId() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaDailyFee, 0);
    }

    /**
     * Returns the India invite fee from the type 1 India rate entry.
     */
    @Override
    public int getSessionId() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaInviteFee, 0);
    }

    /**
     * Returns the India share fee from the type 1 India rate entry.
     */
    @Override
    public int getRegion() {
        return this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaShareFee, 0);
    }

    /**
     * Public accessors for the six India balance figures, each rounded by toWholeUnits. Unlike
     * getCallResult, they read one key each, so used and surplus are rounded separately.
     */
    public int getIndiaFreeUsed() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaFreeUsed, 0));
    }

    public int getIndiaFreeSurplus() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaFreeSurplus, 0));
    }

    public int getIndiaLastingUsed() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaLastingUsed, 0));
    }

    public int getIndiaLastingSurplus() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaLastingSurplus, 0));
    }

    public int getIndiaPurchasedUsed() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaPurchasedUsed, 0));
    }

    public int getIndiaPurchasedSurplus() {
        return toWholeUnits(this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(indiaPurchasedSurplus, 0));
    }

    /**
     * A positive minute is added to invite_fee_total, lasting_surplus and verify_reward.
     * Integer.MIN_VALUE only resets verify_reward to 0. Zero or any other negative value writes
     * nothing but still commits and broadcasts. For example, totals 120, lasting 300 and a stored
     * reward of -1 with minute 60 become 180, 360 and 60.
     */
    private void applyVerifyReward(int minute) {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        if (minute > 0) {
            int totalInvite = prefs.getInt(inviteFeeTotal, 0);
            int lastingSurplusVal = prefs.getInt(lastingSurplus, 0);
            int reward = prefs.getInt(verifyReward, 0);
            // A stored -1 is treated as no reward, so it does not lower the sum by one.
            if (reward == -1) {
                reward = 0;
            }
            edit.putInt(inviteFeeTotal, totalInvite + minute);
            edit.putInt(lastingSurplus, lastingSurplusVal + minute);
            edit.putInt(verifyReward, reward + minute);
        } else if (minute == Integer.MIN_VALUE) {
            edit.putInt(verifyReward, 0);
        }
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    private void clearIndiaVerifyReward() {
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt(indiaVerifyReward, 0);
        edit.commit();
    }

    /**
     * Keeps only the non-null entries whose countryCode is exactly "0091". A null vector gives an
     * empty list, never null, so callers can iterate the result without a check.
     */
    private ArrayList<AccountPointsInfo> filterIndiaItems(Vector<AccountPointsInfo> items) {
        ArrayList<AccountPointsInfo> indiaAccountPointsInfos = new ArrayList();
        if (items != null) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                AccountPointsInfo info = (AccountPointsInfo) iterator.next();
                if (!(info == null || info.countryCode == null || !info.countryCode.equals("0091"))) {
                    indiaAccountPointsInfos.add(info);
                }
            }
        }
        return indiaAccountPointsInfos;
    }

    /**
     * For each India entry of type 2 with a positive fee and status 1, adds the fee to the
     * india_verify_reward value read from preferences, where a stored -1 counts as 0. A null or
     * empty vector returns without opening an editor.
     */
    private void accumulateIndiaVerifyReward(Vector<AccountPointsInfo> items) {
        if (items != null && items.size() != 0) {
            SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
            SharedPreferences.Editor edit = prefs.edit();
            ArrayList<AccountPointsInfo> indiaAccountPointsInfos = filterIndiaItems(items);
            Iterator iterator = indiaAccountPointsInfos.iterator();
            while (iterator.hasNext()) {
                AccountPointsInfo info = (AccountPointsInfo) iterator.next();
                if (!(info == null || info.type != 2 || info.fee <= 0 || info.status != 1)) {
                    int reward = prefs.getInt(indiaVerifyReward, 0);
                    if (reward == -1) {
                        reward = 0;
                    }
                    edit.putInt(indiaVerifyReward, info.fee + reward);
                }
            }
            edit.commit();
        }
    }

    /**
     * Stores the need_pull_invite flag that isActive reports.
     */
    private void setNeedPullInvite(boolean active) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putBoolean(needPullInvite, active);
        edit.commit();
    }

    /**
     * Overwrites the four month figures and broadcasts. The India keys are left untouched.
     */
    private void saveMonthSummary(int total, int used, int remain, int forever) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt("month_total", total);
        edit.putInt("month_used", used);
        edit.putInt("month_left", remain);
        edit.putInt("donated_total", forever);
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * Writes the same four month figures as saveMonthSummary. The six India figures are written
     * only when specs holds a "0091" entry; otherwise their earlier values stay.
     */
    private void saveMonthSummaryWithIndia(int total, int used, int remain, int forever, Vector<AccountStatsInfo> specs) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt("month_total", total);
        edit.putInt("month_used", used);
        edit.putInt("month_left", remain);
        edit.putInt("donated_total", forever);
        AccountStatsInfo info = findIndiaFeeInfo(specs);
        if (info != null) {
            edit.putInt(indiaFreeUsed, info.freeUsed);
            edit.putInt(indiaFreeSurplus, info.freeSurplus);
            edit.putInt(indiaLastingUsed, info.lastingUsed);
            edit.putInt(indiaLastingSurplus, info.lastingSurplus);
            edit.putInt(indiaPurchasedUsed, info.purchasedUsed);
            edit.putInt("userspec_india_purchased_surplus", info.purchasedSurplus);
        }
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * Returns the first non-null entry whose countryCode is "0091", or null when there is none or
     * specs is null.
     */
    private AccountStatsInfo findIndiaFeeInfo(Vector<AccountStatsInfo> specs) {
        if (specs != null) {
            Iterator iterator = specs.iterator();
            while (iterator.hasNext()) {
                AccountStatsInfo info = (AccountStatsInfo) iterator.next();
                if (!(info == null || info.countryCode == null || !info.countryCode.equals("0091"))) {
                    return info;
                }
            }
        }
        return null;
    }

    private ArrayList<AccountInfo> filterIndiaRates(Vector<AccountInfo> rates) {
        ArrayList<AccountInfo> indiaRates = new ArrayList();
        if (rates != null) {
            Iterator iterator = rates.iterator();
            while (iterator.hasNext()) {
                AccountInfo info = (AccountInfo) iterator.next();
                if (!(info == null || info.countryCode == null || !info.countryCode.equals("0091"))) {
                    indiaRates.add(info);
                }
            }
        }
        return indiaRates;
    }

    /**
     * Stores a full account reply: the month figures, the three account kinds, selected detail
     * totals and the India figures. After this editor commits, saveIndiaGiftTotals writes the gift
     * totals in its own editor. That method broadcasts as well, so one call sends two refresh
     * broadcasts.
     */
    private void saveFullStatus(int total, int used, int remain, int forever, Map accountDetails, int freeUsed, int freeSurplus, int lastingUsed, int lastingSurplus, int purchasedUsed, int purchasedSurplus, Vector<AccountStatsInfo> specs, Vector<AccountPointsInfo> points) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt("month_total", total);
        edit.putInt("month_used", used);
        edit.putInt("month_left", remain);
        edit.putInt("donated_total", forever);
        edit.putInt(DialbackCallManager.freeUsed, freeUsed);
        edit.putInt(DialbackCallManager.freeSurplus, freeSurplus);
        edit.putInt(DialbackCallManager.lastingUsed, lastingUsed);
        edit.putInt(DialbackCallManager.lastingSurplus, lastingSurplus);
        edit.putInt(DialbackCallManager.purchasedUsed, purchasedUsed);
        edit.putInt(DialbackCallManager.purchasedSurplus, purchasedSurplus);
        if (accountDetails != null) {
            // Map keys 4, 2, 7 and 8 decide which stored total each detail value goes to, and a
            // missing key keeps the earlier total. Each value is cast to Integer, so a value of
            // any other type throws ClassCastException.
            if (accountDetails.containsKey(Integer.valueOf(4))) {
                edit.putInt(redPacketFeeTotal, ((Integer) accountDetails.get(Integer.valueOf(4))).intValue());
            }
            if (accountDetails.containsKey(Integer.valueOf(2))) {
                edit.putInt(inviteFeeTotal, ((Integer) accountDetails.get(Integer.valueOf(2))).intValue());
            }
            if (accountDetails.containsKey(Integer.valueOf(7))) {
                edit.putInt(shareGiftTotal, ((Integer) accountDetails.get(Integer.valueOf(7))).intValue());
            }
            if (accountDetails.containsKey(Integer.valueOf(8))) {
                edit.putInt(activationFeeTotal, ((Integer) accountDetails.get(Integer.valueOf(8))).intValue());
            }
        }
        AccountStatsInfo info = findIndiaFeeInfo(specs);
        if (info != null) {
            edit.putInt(indiaFreeUsed, info.freeUsed);
            edit.putInt(indiaFreeSurplus, info.freeSurplus);
            edit.putInt(indiaLastingUsed, info.lastingUsed);
            edit.putInt(indiaLastingSurplus, info.lastingSurplus);
            edit.putInt(indiaPurchasedUsed, info.purchasedUsed);
            edit.putInt("userspec_india_purchased_surplus", info.purchasedSurplus);
        }
        edit.commit();
        saveIndiaGiftTotals(points);
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * With no points, both India gift totals are set to 0. Otherwise only India entries with
     * status 1 write: type 7 sets the share total and type 2 the invite total, and a later entry
     * of the same type overwrites an earlier one. When points exist but none match, both totals
     * keep their old values.
     */
    private void saveIndiaGiftTotals(Vector<AccountPointsInfo> points) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        if (points == null || points.size() == 0) {
            edit.putInt(indiaInviteGiftTotal, 0);
            edit.putInt(indiaShareGiftTotal, 0);
        } else {
            Iterator iterator = filterIndiaItems(points).iterator();
            while (iterator.hasNext()) {
                AccountPointsInfo info = (AccountPointsInfo) iterator.next();
                if (!(info == null || info.status != 1)) {
                    if (info.type == 7) {
                        edit.putInt(indiaShareGiftTotal, info.total);
                    } else if (info.type == 2) {
                        edit.putInt(indiaInviteGiftTotal, info.total);
                    }
                }
            }
        }
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * Adds a red packet fee to the stored total and broadcasts. This runs a read, a put and a
     * commit on the same key.
     */
    private void addRedPacketFee(int fee) {
        int total = this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(redPacketFeeTotal, 0);
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt(redPacketFeeTotal, total + fee);
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * Adds an activation fee to the stored total and broadcasts.
     */
    private void addActivationFee(int fee) {
        int total = this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(activationFeeTotal, 0);
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt(activationFeeTotal, total + fee);
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * Adds a share gift fee to the stored total and broadcasts.
     */
    private void addShareGift(int fee) {
        int total = this.context.getSharedPreferences(callInfoPrefsName, 0).getInt(shareGiftTotal, 0);
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt(shareGiftTotal, total + fee);
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * Stores the six account-wide rates, then walks the India rate entries. A type 0 entry
     * supplies the India daily and monthly fees and a type 1 entry the invite and share fees;
     * later entries overwrite earlier ones.
     */
    private void saveRates(int monthlyRate, int dailyRate, int inviteRate, int shareRate, int inviteEvent, int shareEvent, Vector<AccountInfo> specs) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences(callInfoPrefsName, 0).edit();
        edit.putInt(monthlyFee, monthlyRate);
        edit.putInt(dailyFee, dailyRate);
        edit.putInt(inviteFee, inviteRate);
        edit.putInt(shareFee, shareRate);
        edit.putInt(DialbackCallManager.inviteEvent, inviteEvent);
        edit.putInt(DialbackCallManager.shareEvent, shareEvent);
        Iterator iterator = filterIndiaRates(specs).iterator();
        while (iterator.hasNext()) {
            AccountInfo info = (AccountInfo) iterator.next();
            if (info.type == 0) {
                edit.putInt(indiaDailyFee, info.dailyFee);
                edit.putInt("userspec_india_monthly_fee", info.monthlyFee);
            } else if (info.type == 1) {
                edit.putInt(indiaInviteFee, info.inviteFee);
                edit.putInt(indiaShareFee, info.shareFee);
            }
        }
        edit.commit();
        this.context.sendBroadcast(new Intent("sg.bigo.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
    }

    /**
     * Spaces are removed from the name both here and when the list is saved, so "a b" and "ab"
     * match. A name that is not in the file returns -1.
     */
    private int getBlackListProcessRank(String procName) {
        return this.context.getSharedPreferences(appBlackMapPrefsName, 0).getInt(procName.replace(" ", ""), -1);
    }

    /**
     * Replaces the whole black list with the reply. Each name, spaces removed, gets its 1-based
     * position in the list, so ["a b", "c"] stores ab=1 and c=2. The reply's fingerprintRes goes
     * under "fingerprintres", which hasBlackListedProcess checks first. The pending entry is
     * removed without checking its type.
     */
    private void handleBlackListPullRes(FingerprintResponse res) {
        Logger.d(TAG, "handlePCSDialbackCallBlackListPullRes " + res.toString());
        this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        this.lastBlackListPullTime = (int) SystemClock.elapsedRealtime();
        SharedPreferences.Editor blackListEditor = this.context.getSharedPreferences(appBlackMapPrefsName, 0).edit();
        // The clear is committed on its own before the new names are put. The file is therefore
        // empty until the second commit, and no names from the earlier list survive.
        blackListEditor.clear().commit();
        int rank = 1;
        Iterator iterator = res.fingerprints.iterator();
        while (iterator.hasNext()) {
            String processName = ((String) iterator.next()).replace(" ", "");
            Logger.d(TAG, "put key(" + rank + ") procName(" + processName + ")");
            blackListEditor.putInt(processName, rank);
            rank++;
        }
        blackListEditor.putInt("fingerprintres", res.fingerprintRes);
        blackListEditor.commit();
    }

    /**
     * Sets the listener that receives dialback call events, timeouts and bill pushes. A new call
     * replaces the old one.
     */
    @Override
    public void registerCallStateListener(DialbackCallListener callback) {
        this.callListener = callback;
    }

    /**
     * Sets the listener that is told when an invite push arrives for our own uid.
     */
    @Override
    public void registerDialbackListener(PushInviteListener callback) {
        this.inviteListener = callback;
    }

    /**
     * Asks for the full account status. The reply goes through handleUserCallbackPullRes, which
     * saves it and calls the callback. Inside this class it is also called with null after a bill
     * push or a share gift reply. That stores a null pending value and only refreshes the saved
     * figures.
     */
    @Override
    public void registerNetworkListener(PullResListener callback) {
        int seq = this.seqId;
        this.seqId++;
        FeeQueryRequest pcsFeeQueryRequest = new FeeQueryRequest();
        pcsFeeQueryRequest.appId = this.appConfig.getAppId();
        pcsFeeQueryRequest.uid = this.appConfig.getUid();
        pcsFeeQueryRequest.seqId = seq;
        Logger.d(TAG, "userCallbackPull " + pcsFeeQueryRequest.toString());
        this.pendingCallbacks.put(Integer.valueOf(pcsFeeQueryRequest.seqId), callback);
        // The second argument is the uri of the reply this request is answered by in onData. Each
        // sender here passes its own reply uri the same way.
        this.pcsClient.send(ProtoPacker.pack(FeeQueryRequest.protoId, pcsFeeQueryRequest), AccountDetailsListResponse.TYPE_ID);
        this.handler.postDelayed(new UserCallbackPullTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Sends a ShareEventRequest. The AccountDetailsResponse reply goes to
     * handleUserCallbackPullInviteRes, which saves the month summary and passes the invite states
     * to the callback.
     */
    @Override
    public void registerCallStateListener(PullInviteResListener callback) {
        int seq = this.seqId;
        this.seqId++;
        ShareEventRequest req = new ShareEventRequest();
        req.appId = this.appConfig.getAppId();
        req.uid = this.appConfig.getUid();
        req.seqId = seq;
        Logger.d(TAG, "userCallbackPullInvite " + req.toString());
        this.pendingCallbacks.put(Integer.valueOf(req.seqId), callback);
        this.pcsClient.send(ProtoPacker.pack(ShareEventRequest.protoId, req), AccountDetailsResponse.TYPE_ID);
        this.handler.postDelayed(new UserCallbackPullInviteTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Sends the app version code in an AppVersionRequest, answered by AppFeeResponse in
     * handleCallbackActiveRes. Its timeout is twice the usual request timeout.
     */
    @Override
    public void registerDialbackListener(ActiveResListener callback) {
        int seq = this.seqId;
        this.seqId++;
        AppVersionRequest pcsAppVersionRequest = new AppVersionRequest();
        pcsAppVersionRequest.seqId = seq;
        pcsAppVersionRequest.appId = this.appConfig.getAppId();
        pcsAppVersionRequest.uid = this.appConfig.getUid();
        pcsAppVersionRequest.version = AppConfig.getVersionCode(this.context);
        Logger.d(TAG, "userCallbackActive " + pcsAppVersionRequest.toString());
        this.pendingCallbacks.put(Integer.valueOf(pcsAppVersionRequest.seqId), callback);
        this.pcsClient.send(ProtoPacker.pack(AppVersionRequest.protoId, pcsAppVersionRequest), AppFeeResponse.protoId);
        this.handler.postDelayed(new UserCallbackActiveTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout * 2);
    }

    /**
     * Saves the month and India figures unless res.res equals AppFeeResponse.TYPE_FOUR. The
     * listener is called in both cases with the fee, the result code, extra info and the spec
     * count and limit.
     */
    private void handleCallbackActiveRes(AppFeeResponse res) {
        Logger.i(TAG, "handleUserCallbackActiveRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj != null && (obj instanceof ActiveResListener)) {
            if (res.res != AppFeeResponse.TYPE_FOUR) {
                saveMonthSummaryWithIndia(res.total, res.used, res.remain, res.forever, res.specs);
            }
            try {
                ((ActiveResListener) obj).onActiveResult(res.fee, res.res, res.extraInfo, res.getSpecCount(), res.getSpecLimit());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Submits an invite for the given phone with the current network type. The InviteUrlResponse
     * reply passes the invite URL to the callback's onSuccess.
     */
    @Override
    public void connectService(String phone, NameCallback callback) {
        int seq = this.seqId;
        this.seqId++;
        InviteBySubmitRequest req = new InviteBySubmitRequest();
        req.appId = this.appConfig.getAppId();
        req.uid = this.appConfig.getUid();
        req.netType = NetworkUtil.getNetworkType(this.context);
        req.seqId = seq;
        req.phone = phone;
        Logger.d(TAG, "userCallbackInvite " + req.toString());
        this.pendingCallbacks.put(Integer.valueOf(req.seqId), callback);
        this.pcsClient.send(ProtoPacker.pack(InviteBySubmitRequest.protoId, req), InviteUrlResponse.protoId);
        this.handler.postDelayed(new UserCallbackInviteTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Matches the reply by seqId and passes only inviteUrl on. Replies with no pending
     * NameCallback are dropped.
     */
    private void handleCallbackInviteRes(InviteUrlResponse res) {
        Logger.d(TAG, "handleUserCallbackInviteRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj != null && (obj instanceof NameCallback)) {
            try {
                ((NameCallback) obj).onSuccess(res.inviteUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matched by reqId instead of seqId. The map is turned into two parallel arrays in one
     * iteration, so telephones[i] and rates[i] always come from the same entry. The index guard
     * keeps writes inside arrays sized to the map.
     */
    private void handleQueryTelRateRes(TelRateResponse res) {
        Logger.d(TAG, "handleQueryTelRateRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.reqId));
        if (obj != null && (obj instanceof QueryTelRateResListener)) {
            String[] telephones = new String[res.tel2Rate.size()];
            int[] rates = new int[res.tel2Rate.size()];
            int i = 0;
            for (Map.Entry<String, Integer> entry : res.tel2Rate.entrySet()) {
                if (i < telephones.length) {
                    telephones[i] = entry.getKey();
                    rates[i] = entry.getValue().intValue();
                }
                i++;
            }
            try {
                ((QueryTelRateResListener) obj).onTelRates(telephones, rates);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Parses the comma-separated decimal list written by saveInvitedPhones. Pieces that do not
     * parse are skipped, so "123,abc,456" gives {123, 456}, and an empty or missing value gives an
     * empty set.
     */
    private Set<Long> loadInvitedPhones() {
        Set<Long> list = new HashSet();
        String str = this.context.getSharedPreferences(callInfoPrefsName, 0).getString(invitedPhonesKey, "");
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(",");
            if (split != null) {
                for (String phone : split) {
                    try {
                        Long phoneValue = Long.valueOf(Long.parseLong(phone));
                        if (phoneValue != null) {
                            list.add(phoneValue);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return list;
    }

    /**
     * Writes the set as decimal numbers joined by commas, in the set's iteration order. An empty
     * set writes an empty string, which loadInvitedPhones reads back as an empty set.
     */
    private void saveInvitedPhones(Set<Long> list) {
        StringBuilder sb = new StringBuilder();
        for (Long l : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(l);
        }
        this.context.getSharedPreferences(callInfoPrefsName, 0).edit().putString(invitedPhonesKey, sb.toString()).commit();
    }

    /**
     * Applies each invite push at most once per telephone, using invitedPhones, which survives
     * restarts. A first push adds the fee and the India rewards. For our own uid it also sets
     * need_pull_invite and notifies the invite listener. A repeat push, marked by mustBeNewInvite,
     * is only logged.
     */
    private void handleUserCallbackPushInvite(AccountFeeResponse res) {
        Logger.d(TAG, "handleUserCallbackPushInvite " + res.toString());
        boolean mustBeNewInvite = false;
        // Holding the set's monitor makes the check-and-add one step. Two deliveries of the same
        // push can then not both be applied.
        synchronized (this.invitedPhones) {
            if (this.invitedPhones.contains(res.telephone)) {
                mustBeNewInvite = true;
            } else {
                this.invitedPhones.add(res.telephone);
                saveInvitedPhones(this.invitedPhones);
            }
        }
        if (mustBeNewInvite) {
            Logger.w(TAG, "already receive UserCallbackPushInvite for " + res.telephone);
        } else if (res.uid != this.appConfig.getUid()) {
            applyVerifyReward(res.fee);
            accumulateIndiaVerifyReward(res.items);
        } else {
            applyVerifyReward(res.fee);
            accumulateIndiaVerifyReward(res.items);
            setNeedPullInvite(true);
            if (this.inviteListener != null) {
                try {
                    this.inviteListener.onPushInvite();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acknowledges the reply with PullInviteAck before anything else, even if no listener is
     * waiting. With a pending PullInviteResListener it clears need_pull_invite, saves the month
     * summary and passes the invite states as parallel arrays. An empty inviteStatus passes null
     * for both arrays.
     */
    private void handleUserCallbackPullInviteRes(AccountDetailsResponse res) {
        int[] states = null;
        PullInviteAck ack = new PullInviteAck();
        ack.appId = this.appConfig.getAppId();
        ack.uid = this.appConfig.getUid();
        ack.seqId = res.seqId;
        // Sent with no reply uri, and no pending entry or timeout is created for it.
        this.pcsClient.send(ProtoPacker.pack(PullInviteAck.uri, ack));
        Logger.d(TAG, "handleUserCallbackPullInviteRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj != null && (obj instanceof PullInviteResListener)) {
            setNeedPullInvite(false);
            saveMonthSummary(res.total, res.used, res.remain, res.forever);
            int size = res.inviteStatus.size();
            long[] phones;
            if (size > 0) {
                phones = new long[size];
                states = new int[size];
                int i = 0;
                // Filling both arrays from one keySet pass keeps phones[i] paired with the state
                // looked up for that same phone.
                for (Long phone : res.inviteStatus.keySet()) {
                    phones[i] = phone;
                    states[i] = res.inviteStatus.get(phone).intValue();
                    i++;
                }
            } else {
                phones = null;
            }
            try {
                ((PullInviteResListener) obj).onPullInvites(phones, states);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the full status only when resCode is 0, but still calls a waiting PullResListener with
     * the reply figures. A null pending value, stored by registerNetworkListener(null), fails the
     * instanceof test, so those refreshes call nobody.
     */
    public void handleUserCallbackPullRes(AccountDetailsListResponse res) {
        Logger.d(TAG, "handleUserCallbackPullRes " + res.toString());
        if (res.resCode == 0) {
            saveFullStatus(res.total, res.used, res.remain, res.forever, res.accountDetails, res.freeUsed, res.freeSurplus, res.lastingUsed, res.lastingSurplus, res.purchasedUsed, res.purchasedSurplus, res.specs, res.points);
        }
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj != null && (obj instanceof PullResListener)) {
            try {
                ((PullResListener) obj).onPullResult(res.total, res.used, res.remain, res.forever, res.accountDetails);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the end of a dialback call. No pending entry or timeout is kept, and onData only
     * logs the CallerBillResponse.
     */
    public void sendDialbackCallEnd(byte[] billCallid, byte[] callingTelephone) {
        int seq = this.seqId;
        this.seqId++;
        CallerBillRequest req = new CallerBillRequest();
        req.seqId = seq;
        req.billCallId = billCallid;
        req.callingTelephone = callingTelephone;
        Logger.d(TAG, "sendDialbackCallEnd " + req.toString());
        this.pcsClient.send(ProtoPacker.pack(CallerBillRequest.uri, req), CallerBillResponse.uri);
    }

    /**
     * The sequence number comes from the caller, for example from getState. dialFlag is 1 when
     * forceDial is set or hasBlackListedProcess finds a match; for instance, forceDial false and
     * no match gives 0. The calling number is stored as the pending value so the reply handler can
     * start call monitoring.
     */
    @Override
    public void startDialback(int calleeUid, byte[] calleeTelephone, byte[] callingTelephone, int callRecordSeqId, boolean forceDial) {
        CallRecordRequest req = new CallRecordRequest();
        req.seqId = callRecordSeqId;
        req.uid = this.appConfig.getUid();
        req.callingTelephone = callingTelephone;
        req.calleeUid = calleeUid;
        req.calleeTelephone = calleeTelephone;
        req.appId = this.appConfig.getAppId();
        req.dialFlag = !forceDial && !hasBlackListedProcess() ? (short) 0 : (short) 1;
        Logger.d(TAG, "sendDialbackCallRequest " + req.toString());
        // Drops the previous dialback's pending entry and timer before arming the shared task for
        // the new number. An earlier request can therefore no longer time out, and its late reply
        // is ignored.
        this.pendingCallbacks.remove(Integer.valueOf(this.dialbackTimeoutTask.seqId));
        this.handler.removeCallbacks(this.dialbackTimeoutTask);
        this.dialbackTimeoutTask.seqId = callRecordSeqId;
        this.handler.postDelayed(this.dialbackTimeoutTask, ConnectionTimeouts.requestTimeout);
        this.pendingCallbacks.put(Integer.valueOf(req.seqId), req.callingTelephone);
        this.pcsClient.send(ProtoPacker.pack(CallRecordRequest.uri, req), BillCallResponse.uri);
    }

    /**
     * Returns the current counter value and advances it. The caller gets a number that no later
     * internal request will reuse before the int wraps.
     */
    @Override
    public int getState() {
        return this.seqId++;
    }

    /**
     * Only a reply for the dialback currently held by dialbackTimeoutTask is handled; others are
     * logged and dropped. The handler cancels the timer, reports rescode to the call listener, and
     * starts call-state monitoring with the bill call id and calling number.
     */
    private void handleDialbackCallRequestRes(BillCallResponse res) {
        Logger.d(TAG, "handleDialbackCallRequestRes " + res.toString());
        if (this.dialbackTimeoutTask.seqId != res.seqId) {
            Logger.d(TAG, "handleDialbackCallRequestRes return for seqId(" + (res.seqId & 0xffffffffL) + ") curSeqId(" + (this.dialbackTimeoutTask.seqId & 0xffffffffL) + ")");
            return;
        }
        this.handler.removeCallbacks(this.dialbackTimeoutTask);
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj != null && (obj instanceof byte[])) {
            byte[] mCallingTelephone = (byte[]) obj;
            if (this.callListener != null) {
                try {
                    this.callListener.onCallEvent(res.seqId, res.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            startMonitorTelephone(res.billCallId, mCallingTelephone);
        }
    }

    /**
     * Mask 32 is PhoneStateListener.LISTEN_CALL_STATE. Resetting ringing keeps a ring from an
     * earlier call from counting for this one.
     */
    private void startMonitorTelephone(byte[] payload, byte[] sig) {
        Logger.d(TAG, "startMonitorTelephone");
        this.telephonyMonitor.endPayload = payload;
        this.telephonyMonitor.endSignature = sig;
        this.telephonyMonitor.ringing = false;
        ((TelephonyManager) this.context.getSystemService("phone")).listen(this.telephonyMonitor, 32);
    }

    /**
     * Mask 0 unregisters the listener. Clearing ringing means a late idle report cannot post the
     * end task.
     */
    private void stopMonitorTelephone() {
        Logger.d(TAG, "stopMonitorTelephone");
        this.telephonyMonitor.ringing = false;
        ((TelephonyManager) this.context.getSystemService("phone")).listen(this.telephonyMonitor, 0);
    }

    /**
     * Acknowledges the bill push with a BillCallIdRequest before the duplicate check, so a
     * repeated push is acknowledged too. A bill id that already exists in the call log stops
     * processing. Otherwise monitoring stops, the call listener gets the bill data, and the
     * account figures are refreshed with registerNetworkListener(null).
     */
    private void handleDialbackCallBillPush(CallRecordResponse res) {
        Logger.d(TAG, "handleDialbackCallBillPush " + res.toString());
        BillCallIdRequest billCallIdRequest = new BillCallIdRequest();
        billCallIdRequest.billCallId = res.billCallId;
        billCallIdRequest.uid = this.appConfig.getUid();
        billCallIdRequest.appId = this.appConfig.getAppId();
        this.pcsClient.send(ProtoPacker.pack(BillCallIdRequest.uri, billCallIdRequest));
        // The bytes are decoded with the platform default charset, and a null id becomes an empty
        // string. The phone numbers below get the same treatment.
        String billId = res.billCallId == null ? "" : new String(res.billCallId);
        if (CallLogHelper.existsByBillId(this.context, billId)) {
            Logger.i(TAG, "handleDialbackCallBillPush return for billCallId(" + res.billCallId + ")");
            return;
        }
        stopMonitorTelephone();
        if (this.callListener != null) {
            DialbackCallBillPushData data = new DialbackCallBillPushData();
            data.billCallId = billId;
            data.callerUid = res.callerUid;
            data.callerPhone = res.callerPhone == null ? "" : new String(res.callerPhone);
            data.calleeUid = res.calleeUid;
            data.calleePhone = res.calleePhone == null ? "" : new String(res.calleePhone);
            data.startTs = res.startTs;
            data.answerTs = res.answerTs;
            data.endTs = res.endTs;
            // Duration counts from answer to end. For example, answerTs 100 and endTs 160 give 60.
            // An unanswered call (answerTs 0) or an end not after the answer gives 0.
            data.duration = (res.answerTs <= 0 || res.endTs <= res.answerTs) ? 0 : res.endTs - res.answerTs;
            data.state = res.state;
            Logger.d(TAG, "handleDialbackCallBillPush notify data: " + res.toString());
            try {
                this.callListener.onBillPush(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        registerNetworkListener(null);
    }

    /**
     * Pulls the process black list at most once per ONE_DAY_MS, measured with the int-cast uptime,
     * unless clearPrefs has reset the time. The pending value is the request itself, and
     * PendingRequestRemovalTask handles the timeout.
     */
    public void pullDialbackCallBlackList() {
        int curTime = (int) SystemClock.elapsedRealtime();
        if (this.lastBlackListPullTime == 0 || curTime - this.lastBlackListPullTime > ONE_DAY_MS) {
            int seq = this.seqId;
            this.seqId++;
            FingerprintRequest req = new FingerprintRequest();
            req.seqId = seq;
            req.appId = this.appConfig.getAppId();
            req.uid = this.appConfig.getUid();
            // The device build fingerprint is sent as bytes in the platform default charset.
            req.fingerprint = Build.FINGERPRINT.getBytes();
            Logger.d(TAG, "pullDialbackCallBlackList " + req.toString());
            this.pendingCallbacks.put(Integer.valueOf(req.seqId), req);
            this.pcsClient.send(ProtoPacker.pack(FingerprintRequest.uri, req), FingerprintResponse.uri);
            this.handler.postDelayed(new PendingRequestRemovalTask(this, seq), ConnectionTimeouts.requestTimeout);
        }
    }

    /**
     * Sets little-endian order on the buffer before any field is read, and skips the packet header
     * when toUnpack is set. A reply that fails to decode is logged and dropped. Its pending entry
     * then stays until that request's timeout task runs.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean toUnpack) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (toUnpack) {
            ProtoPacker.skipHeader(data);
        }
        if (uri == BillCallResponse.uri) {
            BillCallResponse res = new BillCallResponse();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleDialbackCallRequestRes(res);
        } else if (uri == CallRecordResponse.uri) {
            CallRecordResponse callbackBillPush = new CallRecordResponse();
            try {
                callbackBillPush.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleDialbackCallBillPush(callbackBillPush);
        } else if (uri == AppFeeResponse.protoId) {
            AppFeeResponse active = new AppFeeResponse();
            try {
                active.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleCallbackActiveRes(active);
        } else if (uri == InviteUrlResponse.protoId) {
            InviteUrlResponse invite = new InviteUrlResponse();
            try {
                invite.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleCallbackInviteRes(invite);
        } else if (uri == AccountDetailsResponse.TYPE_ID) {
            AccountDetailsResponse response = new AccountDetailsResponse();
            try {
                response.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleUserCallbackPullInviteRes(response);
        } else if (uri == AccountDetailsListResponse.TYPE_ID) {
            AccountDetailsListResponse pullRes = new AccountDetailsListResponse();
            try {
                pullRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleUserCallbackPullRes(pullRes);
        } else if (uri == AccountFeeResponse.TYPE_ID) {
            AccountFeeResponse pushInvite = new AccountFeeResponse();
            try {
                pushInvite.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleUserCallbackPushInvite(pushInvite);
        } else if (uri == CallerBillResponse.uri) {
            // The call-end reply is only logged. Nothing is decoded or removed, because
            // sendDialbackCallEnd keeps no pending entry.
            Logger.d(TAG, "uri == PCS_DialbackCallEndRes.mURI.");
        } else if (uri == FingerprintResponse.uri) {
            FingerprintResponse blackListRes = new FingerprintResponse();
            try {
                blackListRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleBlackListPullRes(blackListRes);
        } else if (uri == FeeResponse.uri) {
            FeeResponse redPacketRes = new FeeResponse();
            try {
                redPacketRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleRedPacketRes(redPacketRes);
        } else if (uri == PcsHostList.TYPE) {
            PcsHostList hostList = new PcsHostList();
            try {
                hostList.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            Logger.d(TAG, "sendIHostRequest onreceive:" + hostList.toString());
            Object obj = this.pendingCallbacks.remove(Integer.valueOf(hostList.ctx));
            if (obj != null && (obj instanceof HostRsp)) {
                try {
                    ((HostRsp) obj).onHostResponse(hostList.uid, hostList.domain, hostList.err, hostList.hosts);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (uri == UserFeeInfo.protoId) {
            UserFeeInfo queryRes = new UserFeeInfo();
            try {
                queryRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleQueryFeeCreditsRes(queryRes);
        } else if (uri == BillResponse.uri) {
            BillResponse shareGiftRes = new BillResponse();
            try {
                shareGiftRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleShareGiftFeeRes(shareGiftRes);
        } else if (uri == SharedByResponse.uri) {
            SharedByResponse shareInviteRes = new SharedByResponse();
            try {
                shareInviteRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleShareInvitePullRes(shareInviteRes);
        } else if (uri == ActivationResponse.uri) {
            ActivationResponse activationRes = new ActivationResponse();
            try {
                activationRes.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleActivationCodeRes(activationRes);
        } else if (uri == TelRateResponse.protoId) {
            TelRateResponse telrateres = new TelRateResponse();
            try {
                telrateres.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleQueryTelRateRes(telrateres);
        }
    }

    /**
     * A positive fee is added to the stored red packet total before the listener is told, so a
     * listener reading the totals sees the new amount. A fee of zero or less leaves the store
     * alone.
     */
    private void handleRedPacketRes(FeeResponse res) {
        Logger.d(TAG, "handleDialbackCallRedPacketRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj != null && (obj instanceof RedPacketResListener)) {
            try {
                if (res.fee > 0) {
                    addRedPacketFee(res.fee);
                }
                ((RedPacketResListener) obj).onRedPacketResult(res.fee, res.rescode, res.errmsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an activity request with the user's phone number. When phoneNumber() gives 0, the
     * callback gets status 30 straight away and nothing is sent, although the sequence number has
     * already been used.
     */
    @Override
    public void sendMessage(String activityId, byte[] params, String payload, RedPacketResListener callback) throws RemoteException {
        int seq = this.seqId;
        this.seqId++;
        ChannelRequest dialbackCallRedPacketReq = new ChannelRequest();
        dialbackCallRedPacketReq.seqId = seq;
        dialbackCallRedPacketReq.uid = this.appConfig.getUid();
        dialbackCallRedPacketReq.activityId = activityId;
        dialbackCallRedPacketReq.phoneNo = phoneNumber();
        dialbackCallRedPacketReq.appId = this.appConfig.getAppId();
        dialbackCallRedPacketReq.payload = params;
        dialbackCallRedPacketReq.params = payload;
        Logger.d(TAG, "sendUserDialbackCallRedPacketRequest " + dialbackCallRedPacketReq.toString());
        if (dialbackCallRedPacketReq.phoneNo == 0) {
            callback.onStatus(30);
            return;
        }
        this.pendingCallbacks.put(Integer.valueOf(dialbackCallRedPacketReq.seqId), callback);
        this.pcsClient.send(ProtoPacker.pack(ChannelRequest.uri, dialbackCallRedPacketReq), FeeResponse.uri);
        this.handler.postDelayed(new UserDialbackCallRedPacketTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Requests the host list for a domain, passing the app cookie. The answer arrives as
     * PcsHostList in onData and is matched by its ctx field.
     */
    @Override
    public void subscribeEvent(String domain, HostRsp callback) {
        int seq = this.seqId;
        this.seqId++;
        PcsDomainContext request = new PcsDomainContext();
        request.seqId = seq;
        request.uid = this.appConfig.getUid();
        request.domain = domain;
        request.cookie = this.appConfig.getCookie();
        Logger.d(TAG, "sendIHostRequest " + request.toString());
        this.pendingCallbacks.put(Integer.valueOf(request.seqId), callback);
        this.pcsClient.send(ProtoPacker.pack(PcsDomainContext.TYPE, request), PcsHostList.TYPE);
        this.handler.postDelayed(new IHostRequestTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Requests the fee rates for the user's number, sent as "00" followed by the configured phone.
     * The UserFeeInfo reply is saved by saveRates and passed to the listener in
     * handleQueryFeeCreditsRes.
     */
    @Override
    public void registerStatusListener(QueryFeeCreditsListener listener) throws RemoteException {
        int seq = this.seqId;
        this.seqId++;
        TelephoneRequest2 queryFeeCreditsReq = new TelephoneRequest2();
        queryFeeCreditsReq.seqId = seq;
        queryFeeCreditsReq.uid = this.appConfig.getUid();
        queryFeeCreditsReq.telephone = "00";
        queryFeeCreditsReq.telephone += String.valueOf(this.appConfig.getPhoneNo());
        queryFeeCreditsReq.appId = this.appConfig.getAppId();
        Logger.d(TAG, "sendQueryFeeCreditsRequest " + queryFeeCreditsReq.toString());
        if (queryFeeCreditsReq.telephone.isEmpty()) {
            listener.onError(30);
            return;
        }
        this.pendingCallbacks.put(Integer.valueOf(queryFeeCreditsReq.seqId), listener);
        this.pcsClient.send(ProtoPacker.pack(TelephoneRequest2.uri, queryFeeCreditsReq), UserFeeInfo.protoId);
        this.handler.postDelayed(new QueryFeeCreditsTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * The instanceof test also filters out a missing entry. On resCode 0 the rates are saved
     * before the listener is called; any other code goes to onError unchanged.
     */
    private void handleQueryFeeCreditsRes(UserFeeInfo res) {
        Logger.d(TAG, "handleQueryFeeCreditsRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj instanceof QueryFeeCreditsListener) {
            try {
                if (res.resCode == 0) {
                    saveRates(res.monthlyFee, res.dailyFee, res.inviteFee, res.shareFee, res.inviteEvent, res.shareEvent, res.specs);
                    ((QueryFeeCreditsListener) obj).onFeeCredits(res.monthlyFee, res.dailyFee, res.inviteFee, res.shareFee);
                    return;
                }
                ((QueryFeeCreditsListener) obj).onError(res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a ShowPhoneRequest. When phoneNumber() gives 0, it calls onError(30) and sends
     * nothing. The SharedByResponse reply is handled by handleShareInvitePullRes.
     */
    @Override
    public void unregisterStatusListener(AppShareInvitePullListener callback) throws RemoteException {
        int seq = this.seqId;
        this.seqId++;
        ShowPhoneRequest req = new ShowPhoneRequest();
        req.seqId = seq;
        req.uid = this.appConfig.getUid();
        req.phoneNo = phoneNumber();
        req.appId = this.appConfig.getAppId();
        Logger.d(TAG, "sendAppShareInvitePullRequest " + req.toString());
        if (req.phoneNo == 0) {
            callback.onError(30);
            return;
        }
        this.pendingCallbacks.put(Integer.valueOf(req.seqId), callback);
        this.pcsClient.send(ProtoPacker.pack(ShowPhoneRequest.uri, req), SharedByResponse.uri);
        this.handler.postDelayed(new AppShareInvitePullTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * A reply whose pending entry is missing or is not an AppShareInvitePullListener is dropped.
     */
    private void handleShareInvitePullRes(SharedByResponse res) {
        Logger.d(TAG, "handlePCSAppShareInvitePullRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj instanceof AppShareInvitePullListener) {
            try {
                // Result 0 hands over who shared with us; any other code is an error.
                if (res.resCode == 0) {
                    ((AppShareInvitePullListener) obj).onInvitesPulled(res.sharedBy, res.sharedWith, null);
                } else {
                    ((AppShareInvitePullListener) obj).onError(res.resCode);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A positive fee is added to the stored activation total before the listener gets the fee and
     * resCode.
     */
    private void handleActivationCodeRes(ActivationResponse res) {
        Logger.d(TAG, "handlePCSDialbackCallActivationCodeRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj instanceof ActivationCodeResListener) {
            try {
                if (res.fee > 0) {
                    addActivationFee(res.fee);
                }
                ((ActivationCodeResListener) obj).onResult(res.fee, res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an activation code with the user's phone number. Unlike the other senders here, a
     * phone of 0 is reported as onResult(0, 6) instead of code 30.
     */
    @Override
    public void registerAccountListener(String activationCode, ActivationCodeResListener listener) throws RemoteException {
        int seq = this.seqId;
        this.seqId++;
        ActivationCodeRequest request = new ActivationCodeRequest();
        request.seqId = seq;
        request.uid = this.appConfig.getUid();
        request.activationCode = activationCode;
        request.phoneNo = phoneNumber();
        request.appId = this.appConfig.getAppId();
        Logger.d(TAG, "sendDialbackCallActivationCodeRequest " + request.toString());
        if (request.phoneNo == 0) {
            listener.onResult(0, 6);
            return;
        }
        this.pendingCallbacks.put(Integer.valueOf(request.seqId), listener);
        this.pcsClient.send(ProtoPacker.pack(ActivationCodeRequest.uri, request), ActivationResponse.uri);
        this.handler.postDelayed(new DialbackActivationCodeTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Each string in topics is sent as a telephone number whose call rate is wanted. The
     * TelRateResponse reply is matched by its reqId.
     */
    @Override
    public void subscribeTopics(String[] topics, QueryTelRateResListener listener) throws RemoteException {
        int seq = this.seqId;
        this.seqId++;
        ContactListRequest req = new ContactListRequest();
        req.uid = this.appConfig.getUid();
        req.appId = this.appConfig.getAppId();
        req.seqId = seq;
        for (String topic : topics) {
            req.telephones.add(topic);
        }
        this.pendingCallbacks.put(Integer.valueOf(req.seqId), listener);
        this.pcsClient.send(ProtoPacker.pack(ContactListRequest.protoId, req), TelRateResponse.protoId);
        this.handler.postDelayed(new QueryTelRateTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * Sends a gift code with the user's phone number. A phone of 0 gives onError(30, null) without
     * sending. The BillResponse reply goes to handleShareGiftFeeRes.
     */
    @Override
    public void unsubscribeTopics(String giftCode, AppShareGiftFeeListener listener) throws RemoteException {
        int seq = this.seqId;
        this.seqId++;
        TelephoneRequest request = new TelephoneRequest();
        request.seqId = seq;
        request.uid = this.appConfig.getUid();
        request.phoneNo = phoneNumber();
        request.appId = this.appConfig.getAppId();
        request.giftCode = giftCode;
        Logger.d(TAG, "sendAppShareGiftFeeRequest " + request.toString());
        if (request.phoneNo == 0) {
            listener.onError(30, null);
            return;
        }
        this.pendingCallbacks.put(Integer.valueOf(request.seqId), listener);
        this.pcsClient.send(ProtoPacker.pack(TelephoneRequest.TYPE_ID, request), BillResponse.uri);
        this.handler.postDelayed(new AppShareGiftFeeTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
    }

    /**
     * On resCode 0, a gift with state 0 and a positive fee is added to the share gift total.
     * accFee and accFeeStatus come from the last India entry of type 7 with status 1, defaulting
     * to 0 and 1. After the listener is called, the account figures are refreshed. Other codes go
     * to onError with the message.
     */
    private void handleShareGiftFeeRes(BillResponse res) {
        Logger.d(TAG, "handlePCSAppShareGiftFeeRes " + res.toString());
        Object obj = this.pendingCallbacks.remove(Integer.valueOf(res.seqId));
        if (obj instanceof AppShareGiftFeeListener) {
            try {
                AppShareGiftFeeListener listener = (AppShareGiftFeeListener) obj;
                if (res.resCode == 0) {
                    if (res.giftState == 0 && res.giftFee > 0) {
                        addShareGift(res.giftFee);
                    }
                    int accFee = 0;
                    int accFeeStatus = 1;
                    ArrayList<AccountPointsInfo> indiaPointList = filterIndiaItems(res.points);
                    if (indiaPointList != null && indiaPointList.size() > 0) {
                        Iterator iterator = indiaPointList.iterator();
                        while (iterator.hasNext()) {
                            AccountPointsInfo point = (AccountPointsInfo) iterator.next();
                            if (point.type == 7 && point.status == 1) {
                                accFee = point.fee;
                                accFeeStatus = point.status;
                            }
                        }
                    }
                    listener.onGiftFee(res.giftFee, res.message, res.giftState, accFee, accFeeStatus);
                    registerNetworkListener(null);
                    return;
                }
                listener.onError(res.resCode, res.message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored invite_event for 5 and share_event for 6, and 0 for any other value.
     */
    @Override
    public int getSessionStatus(int app) throws RemoteException {
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        if (app == 5) {
            return prefs.getInt(inviteEvent, 0);
        }
        if (app == 6) {
            return prefs.getInt(shareEvent, 0);
        }
        return 0;
    }

    /**
     * feeCreditsLeft picks total, used or surplus, either account-wide or India, and
     * feeCreditsType picks the free, lasting or purchased account. Totals add used and surplus
     * before rounding: used 50 and surplus 40 give 90, which rounds to 60, where rounding each
     * first would give 0. Unknown combinations return 0.
     */
    @Override
    public int getCallResult(int feeCreditsType, int feeCreditsLeft) throws RemoteException {
        int total;
        int used;
        SharedPreferences prefs = this.context.getSharedPreferences(callInfoPrefsName, 0);
        if (feeCreditsLeft == DialbackConstants.KIND_TOTAL) {
            if (feeCreditsType == DialbackConstants.ACCOUNT_FREE) {
                used = prefs.getInt(freeUsed, 0);
                total = toWholeUnits(prefs.getInt(freeSurplus, 0) + used);
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_LASTING) {
                used = prefs.getInt(lastingUsed, 0);
                total = toWholeUnits(prefs.getInt(lastingSurplus, 0) + used);
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_PURCHASED) {
                used = prefs.getInt(purchasedUsed, 0);
                total = toWholeUnits(prefs.getInt(purchasedSurplus, 0) + used);
                return total;
            }
        } else if (feeCreditsLeft == DialbackConstants.KIND_USED) {
            if (feeCreditsType == DialbackConstants.ACCOUNT_FREE) {
                total = toWholeUnits(prefs.getInt(freeUsed, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_LASTING) {
                total = toWholeUnits(prefs.getInt(lastingUsed, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_PURCHASED) {
                total = toWholeUnits(prefs.getInt(purchasedUsed, 0));
                return total;
            }
        } else if (feeCreditsLeft == DialbackConstants.KIND_SURPLUS) {
            if (feeCreditsType == DialbackConstants.ACCOUNT_FREE) {
                total = toWholeUnits(prefs.getInt(freeSurplus, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_LASTING) {
                total = toWholeUnits(prefs.getInt(lastingSurplus, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_PURCHASED) {
                total = toWholeUnits(prefs.getInt(purchasedSurplus, 0));
                return total;
            }
        } else if (feeCreditsLeft == DialbackConstants.KIND_INDIA_TOTAL) {
            if (feeCreditsType == DialbackConstants.ACCOUNT_FREE) {
                used = prefs.getInt(indiaFreeSurplus, 0);
                total = toWholeUnits(prefs.getInt(indiaFreeUsed, 0) + used);
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_LASTING) {
                used = prefs.getInt(indiaLastingSurplus, 0);
                total = toWholeUnits(prefs.getInt(indiaLastingUsed, 0) + used);
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_PURCHASED) {
                used = prefs.getInt("userspec_india_purchased_surplus", 0);
                total = toWholeUnits(prefs.getInt(indiaPurchasedUsed, 0) + used);
                return total;
            }
        } else if (feeCreditsLeft == DialbackConstants.KIND_INDIA_USED) {
            if (feeCreditsType == DialbackConstants.ACCOUNT_FREE) {
                total = toWholeUnits(prefs.getInt(indiaFreeUsed, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_LASTING) {
                total = toWholeUnits(prefs.getInt(indiaLastingUsed, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_PURCHASED) {
                total = toWholeUnits(prefs.getInt(indiaPurchasedUsed, 0));
                return total;
            }
        } else if (feeCreditsLeft == DialbackConstants.KIND_INDIA_SURPLUS) {
            if (feeCreditsType == DialbackConstants.ACCOUNT_FREE) {
                total = toWholeUnits(prefs.getInt(indiaFreeSurplus, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_LASTING) {
                total = toWholeUnits(prefs.getInt(indiaLastingSurplus, 0));
                return total;
            } else if (feeCreditsType == DialbackConstants.ACCOUNT_PURCHASED) {
                total = toWholeUnits(prefs.getInt("userspec_india_purchased_surplus", 0));
                return total;
            }
        }
        return 0;
    }

    /** The user's phone number as the billing messages carry it; 0 when unknown. */
    private long phoneNumber() {
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and this
        // returns 0 in that case. Callers test for 0 and answer their listener without sending.
        try {
            return Long.parseLong(this.appConfig.getPhoneNo());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Rounds down to a whole multiple of 60.
    private int toWholeUnits(int callCount) {
        // Java integer division truncates toward zero: 125 gives 2 * 60 = 120, 59 gives 0, and -70
        // gives -60.
        return (callCount / 60) * 60;
    }
}
