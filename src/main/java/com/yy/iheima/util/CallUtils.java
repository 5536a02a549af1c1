/*
 * Static helpers that send a dial request either to the system dialer through ACTION_CALL or to
 * the app's own call screen, P2pCallActivity, and that wrap system call-log, SMS and telecom
 * operations. Number-based entry points clean the input into a "00" + country code + national
 * number form through PhoneNumUtil, then hand it to asynchronous validity, lookup or user-state
 * callbacks. Uid and chat-id entry points first run a fixed chain of guards: phone idle, network
 * up, no app or group call running, Wi-Fi-only setting, not the user's own number. Results go to
 * an optional ErrorCodes receiver through notifyResult, which posts them to a shared handler, so
 * callers get them later rather than inline. Shared static state is that handler, the latest
 * user-state listener, a set of special numbers and a per-day charge cache.
 */
package com.yy.iheima.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.PhoneStateChecker;
import com.yy.iheima.calllog.CallLogEntry;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallActivity;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.BuyCreditActivity;
import com.yy.iheima.settings.ShareToGainChargeActivity;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.lookup.PhoneLookup;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.module.friend.FetchUserInfoListener;
import com.yy.sdk.dialback.DialbackConstants;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.R;

public final class CallUtils {

    private static CommonDialog mCallDialog;
    /**
     * Created when the class is initialized, so it is bound to the looper of whichever thread
     * first touches CallUtils; every notifyResult delivery runs on that looper.
     */
    private static Handler mHandler = new Handler(Looper.myLooper());

    private CallUtils() {
    }

    /**
     * VoIP counts as enabled for any non-zero value of the per-account "voipSwitchFlag" integer;
     * the context argument is not consulted.
     */
    private static boolean isVoipEnabled(Context ctx) {
        int flag = UserOutlets.lookupIntByAccount("voipSwitchFlag");
        return flag != 0;
    }

    /**
     * A null receiver is skipped, so every caller may pass null for rs; otherwise the code is
     * delivered by posting an IntCallbackRunnable, never by calling the receiver inline.
     */
    static void notifyResult(ErrorCodes rs, int errorCode) {
        if (rs != null) {
            mHandler.post(new IntCallbackRunnable(rs, errorCode));
        }
    }

    /**
     * Result codes: -1 for a null context or when starting the dialer throws (which also shows a
     * toast), -12 for an empty or null number, 0 once the call intent has been started. Before
     * dialing it registers a CallStateListener that holds the same DialFailureTipRunnable that may
     * be posted afterwards.
     */
    public static void makeCall(Context ctx, String phone, boolean needFormat,
            ErrorCodes rs) {
        if (ctx == null) {
            notifyResult(rs, -1);
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            notifyResult(rs, -12);
            return;
        }

        // Formatting happens before the null check below, so a formatter that returned null would
        // end in the -12 branch.
        if (needFormat) {
            phone = PhoneNumUtil.formatPhone(ctx, phone);
        }

        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        DialFailureTipRunnable checkTip = new DialFailureTipRunnable(ctx);
        DeferredDialogRunnable deferred = new DeferredDialogRunnable(ctx);
        CallStateListener callListener = new CallStateListener(checkTip);
        // Listening starts before the dial intent is sent, so state changes caused by this call
        // reach the listener.
        mgr.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        if (phone != null) {
            // A 13-character number starting with 861 is logged as an error before dialing.
            if (phone.startsWith("861") && phone.length() == 13) {
                BigoLog.error("mark", "[ERROR]teleCall with '86' prefix: " + phone);
                phone = "" + phone;
            }
            final Uri uri = Uri.parse("" + phone);
            try {
                final Intent intent = new Intent(Intent.ACTION_CALL, uri);
                // NEW_TASK lets a non-Activity context, such as the application context, start the
                // dialer.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                // The no-charge tip is a one-time flag: once the deferred dialog is scheduled the
                // preference is set to true, and later calls take the foreground-tip path instead.
                final SharedPreferences sharedPref = ctx.getSharedPreferences(
                        "setting_pref", Context.MODE_PRIVATE);
                boolean hasTip = sharedPref.getBoolean(
                        "preference_call_none_charge_tip", false);
                try {
                    // Example: 59 local seconds give 59 / 60 = 0 minutes, so the deferred dialog
                    // is posted 1.5 s after dialing; 60 seconds give 1 minute and skip it. If the
                    // dial-back service is unbound the exception is only printed and control falls
                    // through to the normal tip.
                    if ((getLocalCallSeconds() / 60 <= 0) && !hasTip) {
                        MainHandler.getHandler().postDelayed(deferred, 1500);
                        sharedPref.edit()
                                .putBoolean("preference_call_none_charge_tip", true)
                                .commit();
                        notifyResult(rs, 0);
                        return;
                    }
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                // The failure tip is scheduled only while the app is in the foreground; the result
                // code is 0 either way.
                if (MyApplication.isForeground()) {
                    MainHandler.getHandler().postDelayed(checkTip, 1500);
                }
                notifyResult(rs, 0);
            } catch (Exception e) {
                Toast.makeText(ctx, R.string.str_error_phone_call_fail, Toast.LENGTH_SHORT)
                        .show();
                notifyResult(rs, -1);
            }
        } else {
            notifyResult(rs, -12);
        }
    }

    /**
     * Mutable slot that lets a caller keep the dialog returned by showCallDialog, so the next call
     * can dismiss it first.
     */
    public static class DialogHolder {
        CommonDialog dialog;
    }

    /**
     * Dismisses any dialog still showing in the holder, then shows a new info dialog for the
     * phone. When the contact is unknown or its showPhone flag is set, the dialog offers cancel
     * plus a dial button wired to BindPhoneClickListener; otherwise it has only an OK button. The
     * returned dialog is never null and is stored back into the holder when one is given.
     */
    public static CommonDialog showCallDialog(DialogHolder holder, Activity activity,
            final String phone) {
        if (holder != null) {
            CommonDialog dialog = holder.dialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        final ContactInfoStruct contactInfoStruct = ContactInfoUtils.getContactInfo(
                activity, ContactManager.getInstance().getUidByPhone(phone));
        boolean showBindPhoneButton;
        if (contactInfoStruct != null) {
            showBindPhoneButton = contactInfoStruct.showPhone;
        } else {
            showBindPhoneButton = true;
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(R.string.info);
        dialog.setMessage(showBindPhoneButton ? R.string.no_network_when_free_phone_call
                : R.string.call_phone_number_not_show_message_normal_call);
        String buttonBText;
        if (showBindPhoneButton) {
            buttonBText = activity.getString(R.string.cancel);
        } else {
            buttonBText = activity.getString(R.string.ok);
        }
        dialog.setNegativeButton(buttonBText, new DismissDialogClickListener(dialog));
        if (showBindPhoneButton) {
            dialog.setPositiveButton(activity.getString(R.string.dial_call),
                    new BindPhoneClickListener(activity, phone, dialog));
        }
        dialog.show();
        if (holder != null) {
            holder.dialog = dialog;
        }
        return dialog;
    }

    /** The dial-back seconds left for local (+91) numbers: the India credit of every account. */
    public static int getLocalCallSeconds() throws YYServiceUnboundException {
        // The returned manager is not used; only the call itself happens before the three reads,
        // which sum the KIND_INDIA_SURPLUS value across the free, lasting and purchased accounts.
        YYGlobals.getDialbackCallManager();
        return DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_INDIA_SURPLUS)
                + DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_LASTING, DialbackConstants.KIND_INDIA_SURPLUS)
                + DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_PURCHASED, DialbackConstants.KIND_INDIA_SURPLUS);
    }

    /**
     * Whole minutes available: the general dial-back limit in seconds divided by 60, replaced by
     * the local seconds when the number starts with +91 or 0091. Integer division truncates, so
     * 119 s yields 1. An unbound service leaves 0, or the general value if only the local read
     * fails.
     */
    static int getAvailableCallMinutes(final String phone) {
        int ret = 0;
        try {
            ret = DialbackCallLet.getDialbackLimit() / 60;
            if (!TextUtils.isEmpty(phone) && (phone.startsWith("+91") || phone.startsWith("0091"))) {
                ret = getLocalCallSeconds() / 60;
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean isMinutesBelow(final String phone, int minute) {
        if (!TextUtils.isEmpty(phone)) {
            int minutes = getAvailableCallMinutes(phone);
            return minutes < minute;
        }
        return false;
    }

    /**
     * An empty number never counts as lacking minutes; otherwise zero or negative available
     * minutes count as none, e.g. 45 seconds gives 0 minutes and returns true.
     */
    static boolean hasNoMinutes(String phone) {
        return !TextUtils.isEmpty(phone) && getAvailableCallMinutes(phone) <= 0;

    }

    /**
     * Shows progress on a BaseActivity and gathers the inputs for the free-call decision: minutes
     * left, whether the number is in the phonebook, a friend's or special, and whether both
     * network and link are up. It then resolves the number and hands everything to
     * FreeCallResolveCallback. resolveNumber hides the progress itself only on its valid-number
     * branch.
     */
    public static void dialPhoneNumber(final Activity ctx, final String inputPhone,
            final ErrorCodes rs) {
        BaseActivity baseAty = null;
        if (ctx instanceof BaseActivity) {
            baseAty = (BaseActivity) ctx;
        }
        if (baseAty != null) {
            baseAty.showProgress(R.string.chat_p2p_call_callout_loading);
        }
        String localPhone = PhoneNumUtil.formatPhone(ctx, inputPhone);
        // The minutes and special-number checks use the formatted number, while the phonebook and
        // friend checks use the raw input.
        boolean noMinutes = hasNoMinutes(localPhone);
        boolean inContacts = ContactManager.getInstance().isInPhonebook(inputPhone) || ContactManager.getInstance()
                .isFriendPhone(inputPhone) || isSpecialNumber(localPhone);
        boolean isOnline = NetworkUtil.isNetworkAvailable(ctx) && LinkdFacade.isConnected();
        resolveNumber(ctx, inputPhone, new FreeCallResolveCallback(isOnline,
                baseAty, ctx, rs, inContacts, inputPhone, noMinutes));
    }

    /**
     * When offline, showCallDialog is shown, and because it never returns null, resolution is
     * skipped; only online requests reach CallOrContactCallback.
     */
    public static void dialWithFreeCheck(final Activity ctx, final String inputPhone,
            final boolean logCall, final ErrorCodes rs) {
        boolean isOnline = NetworkUtil.isNetworkAvailable(ctx) && LinkdFacade.isConnected();
        if (isOnline || showCallDialog(null, ctx, inputPhone) == null) {
            resolveNumber(ctx, inputPhone, new CallOrContactCallback(ctx, logCall,
                    isOnline, inputPhone));
        }
    }

    /**
     * Decision table: with VoIP enabled on Wi-Fi, a contact with free minutes goes to the in-app
     * dial path; any other VoIP-enabled case gets a carrier call; with VoIP disabled the options
     * dialog is always shown. Neither dial path passes a result receiver.
     */
    static void dialByCallType(Activity ctx, boolean voipEnabled, boolean isWifi,
            boolean inContacts, boolean hasFree, String phone) {
        if (voipEnabled) {
            if (isWifi) {
                if (inContacts && hasFree) {
                    dialNumberWithCallback(ctx, phone, null);
                } else {
                    makeCall(ctx, phone, false, null);
                }
            } else {
                makeCall(ctx, phone, false, null);
            }
        } else {
            showCallOptionsDialog(ctx, inContacts, hasFree, phone, isWifi);
        }
    }

    /**
     * Off Wi-Fi the dialog only explains the normal call. On Wi-Fi the message changes when the
     * number is a contact with free minutes, and a free-call button appears only when
     * getUidByPhone returns a positive value. The cancel button has no listener.
     */
    private static void showCallOptionsDialog(Activity ctx, boolean inContacts, boolean hasFree,
            String phone, boolean isWifi) {
        final CommonDialog dialog = new CommonDialog(ctx);
        dialog.setTitle(R.string.info);
        int contentRes = R.string.call_phone_number_not_show_message_normal_call;
        if (isWifi) {
            if (hasFree && inContacts) {
                contentRes = R.string.call_phone_number_use_free_call_with_none_contact_friend;
            }
            dialog.setMessage(contentRes);
            int ccc = ContactManager.getInstance().getUidByPhone(phone);
            if (ccc > 0) {
                final String buttonAText = ctx.getString(R.string.dial_free_call);
                dialog.setPositiveButton(buttonAText, new ContactTypeClickListener(phone, ctx,
                        dialog));
            }
        } else {
            dialog.setMessage(R.string.call_phone_number_not_show_message_normal_call);
        }
        String buttonBText = ctx.getString(R.string.cancel);
        dialog.setNegativeButton(buttonBText, null);
        dialog.show();
    }

    private static boolean callIfNoMinutes(Activity activity, String phoneNum, ErrorCodes rs) {
        try {
            if (getLocalCallSeconds() / 60 <= 0) {
                makeCall(activity, phoneNum, false, rs);
                return true;
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Convenience form of dialNumberChecked with sms set to true and no result receiver.
     */
    public static void dialNumber(final Activity ctx, final String phone) {
        dialNumberChecked(ctx, phone, true, null);
    }

    public static void dialNumberWithCallback(final Activity ctx, final String phone,
            final ErrorCodes rs) {
        dialNumberChecked(ctx, phone, true, rs);
    }

    /**
     * Normalizes the number and starts a phone call through {@link P2pCallActivity};
     * failures are reported to the callback with a negative code.
     */
    public static void dialNumberChecked(Activity activity, String inputPhone, boolean sms,
            ErrorCodes rs) {
        // Guards run in a fixed order and stop at the first failure: null activity -1, empty input
        // -12, system call active -3, app call -4, group call -5, Wi-Fi-only refusal -16, own
        // number -11. Each failing guard after the first two also shows a toast, or for -11 an
        // alert when the activity is a BaseActivity.
        if (activity == null) {
            notifyResult(rs, -1);
            return;
        }
        if (TextUtils.isEmpty(inputPhone)) {
            notifyResult(rs, -12);
            return;
        }
        if (!PhoneStateChecker.isIdle()) {
            Toast.makeText(activity, R.string.chat_syscalling_notice, Toast.LENGTH_SHORT).show();
            notifyResult(rs, -3);
            return;
        }
        if (P2pCallManager.getInstance(activity.getApplicationContext()).isInCall()) {
            Toast.makeText(activity, R.string.chat_calling_notice, Toast.LENGTH_SHORT).show();
            notifyResult(rs, -4);
            return;
        }
        if (GroupCallManager.getInstance(activity.getApplicationContext()).isInCall()) {
            Toast.makeText(activity, R.string.chat_group_calling_notice, Toast.LENGTH_SHORT)
                    .show();
            notifyResult(rs, -5);
            return;
        }
        if (!isWifiCallAllowed(activity)) {
            Toast.makeText(activity, R.string.chat_p2p_call_callout_only_inwifi, Toast.LENGTH_SHORT)
                    .show();
            notifyResult(rs, -16);
            return;
        }
        if (isSelfNumber(inputPhone)) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showAlert(R.string.info, R.string.tip_can_not_dial_self,
                        (View.OnClickListener) null);
            }
            notifyResult(rs, -11);
            return;
        }
        // Spaces and dashes are stripped before splitting, so "98-76 54" is passed on as "987654".
        String inputNum = inputPhone.replace(" ", "").replace("-", "");
        Pair<String, String> formatResult = PhoneNumUtil.splitPhone(activity, inputNum);
        if (formatResult == null) {
            Toast.makeText(activity, activity.getString(R.string.invalid_phone_no, inputNum),
                    Toast.LENGTH_SHORT).show();
            notifyResult(rs, -10);
            return;
        }
        // The split yields a country code and a national number; a leading "+" is dropped unless
        // the code is only "+", then "00" is prefixed. Example: ("+91", "9876543210") becomes
        // "00919876543210".
        int StylePrefix = 1;
        String countryCode = formatResult.first;
        if (countryCode.startsWith("+") && countryCode.length() > StylePrefix) {
            countryCode = countryCode.substring(StylePrefix);
        }
        countryCode = "00" + countryCode;
        String nationalNumber = formatResult.second;
        String fullNumber = countryCode + nationalNumber;
        // Three outcomes, each showing progress and continuing asynchronously. A valid number goes
        // to checkNumber with PhoneValidityCallback, and a number that needs lookup goes to the
        // PhoneLookup queue. Anything else is re-split and rejoined, then checked with
        // PhoneNumCheckCallback. None of these paths reports a result here.
        if (PhoneNumUtil.isValidNumber(activity, fullNumber)) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress(R.string.chat_p2p_call_callout_loading);
            }
            PhoneNumUtil.checkNumber(activity, fullNumber,
                    new PhoneValidityCallback(activity, fullNumber, inputNum,
                            sms, rs));
            return;
        }
        if (PhoneNumUtil.needsLookup(fullNumber)) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress(R.string.chat_p2p_call_callout_loading);
            }
            PhoneLookup.getInstance().submit(new DialBackCallback(activity,
                    rs, fullNumber, sms));
        } else {
            // Rejoining the split parts replaces the "00" form with whatever prefix splitPhone
            // returns as the first part; if it cannot split, the "00" form is kept.
            Pair<String, String> fixeds = PhoneNumUtil.splitPhone(activity, fullNumber);
            if (fixeds != null) {
                fullNumber = fixeds.first + fixeds.second;
            }
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress(R.string.chat_p2p_call_callout_loading);
            }
            PhoneNumUtil.checkNumber(activity, fullNumber,
                    new PhoneNumCheckCallback(activity, fullNumber, inputNum, sms,
                            rs));
        }
    }

    /**
     * Opens the outgoing voice call screen (direction 1, call type 1) with the dialed number and
     * the number to log; a zero uid leaves out the chat id extra.
     */
    static void launchP2pCallByChat(Activity activity, int uid, String dialedPhone,
            String writeLogPhone, int refUid) {
        final Intent intent = new Intent(activity, P2pCallActivity.class);
        if (uid != 0) {
            intent.putExtra("extra_chat_id", ChatUtils.toUnsignedLong(uid));
        }
        intent.putExtra("extra_direction", 1);
        intent.putExtra("extra_calltype", 1);
        intent.putExtra("extra_callvoipphone", dialedPhone);
        intent.putExtra("extra_writelogvoipphone", writeLogPhone);
        intent.putExtra("extra_ref_uid", refUid);
        activity.startActivity(intent);
    }

    /** Opens the call screen for a video call to the user (call type 2; 1 is voice). */
    public static void startVideoCall(Activity ctx, int peerUid) {
        // Unlike the voice launchers, only the chat id, direction and type are set, with no phone
        // or log extras.
        Intent i = new Intent(ctx, P2pCallActivity.class);
        i.putExtra("extra_chat_id", ChatUtils.toUnsignedLong(peerUid));
        i.putExtra("extra_direction", 1);
        i.putExtra("extra_calltype", 2);
        ctx.startActivity(i);
    }

    /**
     * Voice call to a uid that also passes the peer's platform; no phone extras are set.
     */
    static void launchP2pCallToUid(Activity ctx, int peerUid, int remotePlatform) {
        Intent i = new Intent(ctx, P2pCallActivity.class);
        i.putExtra("extra_chat_id", ChatUtils.toUnsignedLong(peerUid));
        i.putExtra("extra_direction", 1);
        i.putExtra("extra_calltype", 1);
        i.putExtra("extra_remote_platform", remotePlatform);
        ctx.startActivity(i);
    }

    public interface CallCheckListener {
        void onResult(boolean success, int uid);
    }

    public interface CallResultListener {
        void onResult(boolean success, int uid);
    }

    public interface CallStatusListener {
        void onStatus(boolean fromDialBack, int peerPlatform, int peerUid);
    }

    public interface NumberResolveListener {
        void onResolved(String phone, String number);
    }

    /**
     * With VoIP enabled, voipAcc must parse as a long. A non-numeric value throws, and the
     * fallback opens the call screen directly with result 0, the same as the VoIP-disabled branch.
     * When the query starts, CallTypeCheckCallback decides the outcome later and nothing is
     * reported here.
     */
    static void dialVoipNumber(Activity ctx, String voipAcc, final String writeLogVoipPhone,
            boolean smsWhenNotVia, ErrorCodes rs) {
        if (isVoipEnabled(ctx)) {
            try {
                registerCallListenerForPhone(Long.parseLong(voipAcc),
                        new CallTypeCheckCallback(ctx, smsWhenNotVia, voipAcc, rs, writeLogVoipPhone));
            } catch (Exception e) {
                if (ctx instanceof BaseActivity) {
                    ((BaseActivity) ctx).hideProgress();
                }
                launchP2pCallByChat(ctx, 0, voipAcc, writeLogVoipPhone, 0);
                notifyResult(rs, 0);
            }
        } else {
            if (ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).hideProgress();
            }
            launchP2pCallByChat(ctx, 0, voipAcc, writeLogVoipPhone, 0);
            notifyResult(rs, 0);
        }
    }

    public static void callUid(Activity ctx, int peerUid) {
        callUidWithCallback(ctx, peerUid, null);
    }

    /**
     * A zero uid or null context gives -1. A uid listed by getTypeOneUids only gets a toast, and
     * nothing is reported to rs.
     */
    public static void callUidWithCallback(Activity ctx, int peerUid, ErrorCodes rs) {
        if (peerUid == 0 || ctx == null) {
            notifyResult(rs, -1);
            return;
        }
        if (ContactInfoUtils.getTypeOneUids(ctx).contains(peerUid)) {
            Toast.makeText(ctx, R.string.chat_p2p_call_official_invaild, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        callChatIdWithCallback(ctx, ChatUtils.toUnsignedLong(peerUid), rs);
    }

    public static void callChatId(Activity ctx, long ownerChatId) {
        callChatIdWithCallback(ctx, ownerChatId, null);
    }

    /**
     * Same guard chain as dialNumberChecked, with a network check (-2) after the idle check. The
     * self test compares the chat id's low int with the account uid, and an unbound service leaves
     * the uid at 0 and skips it. Once registerCallListener is attempted the result is 0 even if it
     * threw, because the catch only hides the progress.
     */
    public static void callChatIdWithCallback(Activity ctx, long ownerChatId, ErrorCodes rs) {
        if (ctx == null) {
            notifyResult(rs, -1);
            return;
        }
        if (!PhoneStateChecker.isIdle()) {
            Toast.makeText(ctx, R.string.chat_syscalling_notice, Toast.LENGTH_SHORT).show();
            notifyResult(rs, -3);
            return;
        }
        final boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(ctx) && LinkdFacade.isConnected();
        if (!isNetworkAvailable) {
            Toast.makeText(ctx, R.string.chat_no_network, Toast.LENGTH_SHORT).show();
            // Reconnects the link only when logged in and the device network is up, that is when
            // only the link is down; the request still fails with -2.
            if (YYGlobals.isLoggedIn()) {
                if (NetworkUtil.isNetworkAvailable(ctx)) {
                    LinkdFacade.connect((ServiceCallback2) null);
                }
            }
            notifyResult(rs, -2);
            return;
        }
        if (P2pCallManager.getInstance(ctx.getApplicationContext()).isInCall()) {
            Toast.makeText(ctx, R.string.chat_calling_notice, Toast.LENGTH_SHORT).show();
            notifyResult(rs, -4);
            return;
        }
        if (GroupCallManager.getInstance(ctx.getApplicationContext()).isInCall()) {
            Toast.makeText(ctx, R.string.chat_group_calling_notice, Toast.LENGTH_SHORT).show();
            notifyResult(rs, -5);
            return;
        }
        if (!isWifiCallAllowed(ctx)) {
            Toast.makeText(ctx, R.string.chat_p2p_call_callout_only_inwifi, Toast.LENGTH_SHORT)
                    .show();
            notifyResult(rs, -16);
            return;
        }
        int myUid = 0;
        try {
            myUid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        if (myUid != 0 && (ChatUtils.getLowInt(ownerChatId) == myUid)) {
            if (ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).showAlert(R.string.info, R.string.tip_can_not_dial_self,
                        (View.OnClickListener) null);
            }
            notifyResult(rs, -11);
            return;
        }
        try {
            if (ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).showProgress(R.string.chat_p2p_call_callout_loading);
            }
            registerCallListener(ctx, ownerChatId, new VoipChangeCallback(ctx,
                    ownerChatId));
        } catch (final Exception e) {
            e.printStackTrace();
            if (ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).hideProgress();
            }
        }
        notifyResult(rs, 0);
    }

    public static void dialUidSafely(Activity ctx, int peerUid) {
        if (peerUid == 0 || ctx == null) {
            return;
        }
        if (ContactInfoUtils.getTypeOneUids(ctx).contains(peerUid)) {
            Toast.makeText(ctx, R.string.chat_p2p_call_official_invaild, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        dialChatIdSafely(ctx, ChatUtils.toUnsignedLong(peerUid));
    }

    /**
     * Runs the same checks as callChatIdWithCallback without a result receiver and without the
     * self-number check, then queries the peer's state with P2pCallFetchListener.
     */
    public static void dialChatIdSafely(final Activity ctx, final long peerChatId) {
        if (ctx == null) {
            return;
        }
        if (!PhoneStateChecker.isIdle()) {
            Toast.makeText(ctx, R.string.chat_syscalling_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        final boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(ctx) && LinkdFacade.isConnected();
        if (!isNetworkAvailable) {
            Toast.makeText(ctx, R.string.chat_no_network, Toast.LENGTH_SHORT).show();
            if (YYGlobals.isLoggedIn()) {
                if (NetworkUtil.isNetworkAvailable(ctx)) {
                    LinkdFacade.connect((ServiceCallback2) null);
                }
            }
            return;
        }
        if (P2pCallManager.getInstance(ctx.getApplicationContext()).isInCall()) {
            Toast.makeText(ctx, R.string.chat_calling_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        if (GroupCallManager.getInstance(ctx.getApplicationContext()).isInCall()) {
            Toast.makeText(ctx, R.string.chat_group_calling_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isWifiCallAllowed(ctx)) {
            Toast.makeText(ctx, R.string.chat_p2p_call_callout_only_inwifi, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        try {
            if (ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).showProgress(R.string.chat_p2p_call_callout_loading);
            }
            try {
                // Query errors are caught here and only printed; the outer catch, which hides the
                // progress, handles errors thrown by showProgress.
                UserOutlets.queryUserState(
                        ChatUtils.getLowInt(peerChatId),
                        new P2pCallFetchListener(ctx, peerChatId));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).hideProgress();
            }
        }
    }

    /**
     * Refuses only when the "enable_wifi_callout_only" preference is on and the network type is
     * not 1, and the refusal shows its own toast. The preference is read from the application
     * context, while the network type and the toast use the given context.
     */
    public static boolean isWifiCallAllowed(Context context) {
        boolean permitted = true;

        final SharedPreferences prefs = MyApplication.getContext().getSharedPreferences(
                "setting_pref", Context.MODE_PRIVATE);
        final boolean onlyInWifiCalloutEnabled = prefs.getBoolean(
                "enable_wifi_callout_only", false);
        if (onlyInWifiCalloutEnabled
                && 1 != NetworkUtil.getNetworkType(context)) {
            Toast.makeText(context, R.string.chat_p2p_call_callout_only_inwifi, Toast.LENGTH_SHORT)
                    .show();
            permitted = false;
        }

        return permitted;
    }

    /**
     * Starts the call screen toward the peer's phone number, with switchFlag as the change action.
     * A contact whose phone is hidden and who is a contact uid is refused when the friend relation
     * is 0 or -1. Success also needs at least one available minute, a non-empty phone and a
     * successful startVoipIntent. An unknown contact leaves the phone empty, so the result is
     * false whatever the minutes are.
     */
    public static boolean switchToVoip(final Context ctx, final int peerUid, final long chatid, final int switchFlag, final boolean isSpeakerOn) {
        BigoLog.info("P2pCallActivity", "doChangeToVoip peerUid(" + peerUid + "" + isSpeakerOn);

        String peerPhone = "";
        final ContactInfoStruct ci = ContactInfoUtils.getContactInfo(ctx, peerUid);
        if (ci != null) {
            if (!ci.showPhone
                    && ContactManager.getInstance().isContactUid(peerUid)) {
                final long friendRelationType = ContactManager.getInstance()
                        .getFriendRelation(ci.phone);
                if (friendRelationType == 0L
                        || friendRelationType == -1L) {
                    return false;
                }
            }
            peerPhone = ci.phone;
        }

        int resCode = -1;
        if (getAvailableCallMinutes(peerPhone) > 0) {
            if (!TextUtils.isEmpty(peerPhone)) {
                // Maps startVoipIntent's boolean onto 0 for started and -1 for refused.
                resCode = 0 + (startVoipIntent(ctx, peerPhone, chatid, peerUid, switchFlag, isSpeakerOn) ? 0 : -1);
                BigoLog.verbose("P2pCallActivity", "doChangeToVoip resCode("
                        + " " + resCode
                        + ")");
            } else {
                resCode = -1;
            }
        }
        // handle result
        boolean changeRes = resCode == 0;

        return changeRes;
    }

    /**
     * inputPhone must be non-null. The number is split before the idle, network and in-call
     * checks, and a group call shows the same toast as an app call. Each failure shows a toast and
     * returns false; true means the call screen was started, with the "00"-form number for dialing
     * and the cleaned input for logging.
     */
    public static boolean startVoipIntent(final Context ctx, String inputPhone, final long refChatId, final int refUid, int switchFlag, boolean isSpeakerOn) {
        boolean retValue = true;
        if (ctx == null) {
            return false;
        }

        inputPhone = inputPhone.replace(" ", "");
        inputPhone = inputPhone.replace("-", "");
        Pair<String, String> formatResult = PhoneNumUtil
                .splitPhone(ctx, inputPhone);
        if (formatResult == null) {
            retValue = false;
            Toast.makeText(ctx,
                    ctx.getString(R.string.invalid_phone_no, inputPhone), Toast.LENGTH_SHORT)
                    .show();
            return retValue;
        }
        String countryCode = formatResult.first;
        if (countryCode.startsWith("+") && countryCode.length() > 1) {
            countryCode = countryCode.substring(1);
        }
        countryCode = "00" + countryCode;
        String nationalNumber = formatResult.second;
        String fullNumber = countryCode + nationalNumber;

        if (!PhoneStateChecker.isIdle()) {
            retValue = false;
            Toast.makeText(ctx, R.string.chat_syscalling_notice, Toast.LENGTH_SHORT).show();
            return retValue;
        }
        final boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(ctx) && LinkdFacade.isConnected();
        if (!isNetworkAvailable) {
            retValue = false;
            Toast.makeText(ctx, R.string.chat_no_network, Toast.LENGTH_SHORT).show();
            if (YYGlobals.isLoggedIn()) {
                if (NetworkUtil.isNetworkAvailable(ctx)) {
                    LinkdFacade.connect((ServiceCallback2) null);
                }
            }
            return retValue;
        }
        if (P2pCallManager.getInstance(ctx.getApplicationContext()).isInCall()) {
            retValue = false;
            Toast.makeText(ctx, R.string.chat_calling_notice, Toast.LENGTH_SHORT).show();
            return retValue;
        }
        if (GroupCallManager.getInstance(ctx.getApplicationContext()).isInCall()) {
            retValue = false;
            Toast.makeText(ctx, R.string.chat_calling_notice, Toast.LENGTH_SHORT).show();
            return retValue;
        }

        final Intent intent = new Intent(ctx, P2pCallActivity.class);
        // setFlags replaces any earlier flags. CLEAR_TOP with SINGLE_TOP makes a call screen
        // already on top receive the intent instead of getting a second copy, and
        // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("extra_chat_id", refChatId);
        intent.putExtra("extra_direction", 1);
        intent.putExtra("extra_calltype", 1);
        intent.putExtra("extra_callvoipphone", fullNumber);
        intent.putExtra("extra_change_action", switchFlag);
        intent.putExtra("extra_writelogvoipphone", inputPhone);
        intent.putExtra("extra_speaker_on", isSpeakerOn);
        intent.putExtra("extra_ref_uid", refUid);
        ctx.startActivity(intent);

        return retValue;
    }

    /**
     * Overwrites the shared mCallCallback with a new VoipCheckListener for the chat id's low int,
     * so the field only ever holds the latest query's listener. Query failures are printed and
     * swallowed.
     */
    private static void registerCallListener(final Context context, final long chatId, CallResultListener rs)
            throws RemoteException {
        final int peerUid = ChatUtils.getLowInt(chatId);
        mCallCallback = new VoipCheckListener(context, peerUid, chatId, rs);
        try {
            UserOutlets.queryUserState(peerUid, mCallCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static strong reference to the last listener built by registerCallListener; it stays alive
     * until the next call replaces it.
     */
    static FetchUserInfoListener mCallCallback;

    /**
     * Looks up the uid for a numeric phone through NonVoipPhoneListener. A null listener means no
     * query at all, and query failures are only printed.
     */
    private static void registerCallListenerForPhone(final long phone, CallStatusListener rs) {
        if (rs != null) {
            BigoLog.verbose("mark", "" + phone);
            try {
                UserOutlets.queryUserUidViaPhone(new long[] {
                        phone
                }, new NonVoipPhoneListener(phone, rs));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a {@link TimelineActivity} for a non-zero uid.
     */
    public static void openTimelineByUid(Context ctx, int uid) {
        if (uid != 0) {
            openTimeline(ctx, ChatUtils.toUnsignedLong(uid));
        }
    }

    /**
     * A null context is ignored. No NEW_TASK flag is set, so callers should pass an Activity.
     */
    public static void openTimeline(Context ctx, long timelineChatId) {
        if (ctx != null) {
            Intent timelineIntent = new Intent(ctx, TimelineActivity.class);
            timelineIntent.putExtra("extra_chat_id", timelineChatId);
            ctx.startActivity(timelineIntent);
        }
    }

    @SuppressLint("NewApi")
    public static void sendSms(Context ctx, String phone, String body) {
        // Runs only when there is a context and at least a phone or a body; a null phone is
        // treated as empty in the "smsto:" URI, which ends with ";".
        if (ctx != null && (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(body))) {
            final String smsPrefix = "smsto:";
            final char relativeSmsPrefix = ';';
            String schemePhone = null;
            if (phone != null) {
                schemePhone = phone;
            } else {
                schemePhone = "";
            }
            final Uri uri = Uri.parse(smsPrefix + schemePhone + relativeSmsPrefix);
            try {
                // On KitKat and later, a plain-text ACTION_SEND is aimed at the default SMS
                // package, or com.android.mms when none is reported, with the body as EXTRA_TEXT
                // and the number as an "address" extra. Older versions use ACTION_VIEW with the
                // mms-sms type and an "sms_body" extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    i.setAction(Intent.ACTION_SEND);
                    String defaultApplication = Telephony.Sms.getDefaultSmsPackage(ctx);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, body);
                    if (defaultApplication != null) {
                        i.setPackage(defaultApplication);
                    } else {
                        i.setPackage("com.android.mms");
                    }

                    if (phone != null) {
                        i.putExtra("address", phone);
                    }
                    ctx.startActivity(i);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setType("vnd.android-dir/mms-sms");
                    i.putExtra("sms_body", body);
                    if (phone != null) {
                        i.putExtra("address", phone);
                    }
                    final String packageName = "com.android.mms";
                    i.setPackage(packageName);
                    ctx.startActivity(i);
                }
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(ctx, ctx.getString(R.string.invite_no_sms_cient),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static ITelephony mTelephony;

    /** The system's call control (ITelephony lost endCall, answerRingingCall and silenceRinger). */
    private static TelecomManager getTelecomService(Context ctx) {
        return (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
    }

    private static ITelephony getTelephonyService(Context ctx) {
        if (mTelephony == null) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                final String TELEPHONY_SERVICE = "getITelephony";
                Method m = TelephonyManager.class.getDeclaredMethod(TELEPHONY_SERVICE);
                m.setAccessible(true);
                mTelephony = (ITelephony) m.invoke(tm);
            } catch (final NoSuchMethodException e) {
            } catch (final IllegalArgumentException e) {
            } catch (final IllegalAccessException e) {
            } catch (final InvocationTargetException e) {
            }
        }
        return mTelephony;
    }

    /**
     * True only when TelecomManager.endCall reports success; a missing service or a
     * SecurityException for a missing permission gives false.
     */
    public static boolean endCall(Context context) {
        TelecomManager telecom = getTelecomService(context);
        if (telecom != null) {
            try {
                return telecom.endCall();
            } catch (SecurityException e) {
            }
        }
        return false;
    }

    /**
     * Unlike endCall and muteRinger, failures here reach the caller.
     */
    public static void answerRingingCall(Context context) throws Exception {
        TelecomManager telecom = getTelecomService(context);
        if (telecom != null) {
            telecom.acceptRingingCall();
        }
    }

    /**
     * Same system call as endCall, but its boolean result is dropped and exceptions reach the
     * caller.
     */
    public static void endRingingCall(Context context) throws Exception {
        TelecomManager telecom = getTelecomService(context);
        if (telecom != null) {
            telecom.endCall();
        }
    }

    /**
     * A SecurityException is ignored, so the ringer may keep ringing with no error reported.
     */
    public static void muteRinger(Context context) {
        TelecomManager telecom = getTelecomService(context);
        if (telecom != null) {
            try {
                telecom.silenceRinger();
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * Finds the newest system call-log row whose number contains the phone (LIKE with wildcards on
     * both sides) and whose type is missed when isDeclined, outgoing otherwise. It then issues a
     * delete with that row's id as the argument, but only if the row was logged less than 60
     * seconds ago. A failed query leaves the cursor null and nothing happens.
     */
    public static void deleteRecentCallLog(Context context, String phone, boolean isDeclined) {
        if (TextUtils.isEmpty(phone) || context == null) {
            return;
        }
        int type = isDeclined ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.OUTGOING_TYPE;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    "(" + CallLog.Calls.NUMBER + " like ?) and (" + CallLog.Calls.TYPE + " = ?)",
                    new String[] {
                            "%%" + phone + "%%", type + ""
                    }, CallLog.Calls._ID + " desc" + " limit 1");
        } catch (Exception e) {
        }
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    int callId = c.getInt(c.getColumnIndex(""));
                    long date = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));
                    long current = System.currentTimeMillis();
                    // Example: a row dated 45,000 ms before now is deleted; one dated 61,000 ms
                    // before now is kept.
                    if (current - date < 60000) {
                        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                                "", new String[] {
                                    "" + callId
                                });
                    }
                }
            }
            c.close();
        }
    }

    /**
     * Builds one selection from all ids and deletes in a single resolver call, returning true when
     * at least one row was removed. A null context, null list or empty list returns false without
     * touching the provider.
     */
    public static boolean deleteCallLogs(Context context, List<Long> ids) {
        boolean succ = false;
        if (context != null && ids != null && !ids.isEmpty()) {
            int ret = 0;
            StringBuilder builder = new StringBuilder();
            for (long id : ids) {
                builder.append(String.format("", "", id)).append("");
            }
            builder.delete(builder.length() - 2, builder.length());
            ret = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    builder.toString(), null);
            succ = ret != 0;
        }
        return succ;
    }

    /**
     * Get a snapshot of call logs from the system database.
     */
    public static List<CallLogEntry> getCallLogs(Context context) {
        // Returns null rather than an empty list when the query throws, including for a null
        // context; an empty list means the query ran but matched nothing. Rows whose number is
        // empty or null are excluded, and the list is ordered newest first.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls.NUMBER + " <> ''", null, CallLog.Calls.DATE + " DESC");
        } catch (Exception e) {
        }
        List<CallLogEntry> calls = null;
        if (cursor != null) {
            calls = new ArrayList<CallLogEntry>();
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(CallLog.Calls._ID);
                int numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
                while (!cursor.isAfterLast()) {
                    CallLogEntry callLog = new CallLogEntry();
                    callLog.id = cursor.getLong(idx);
                    callLog.number = cursor.getString(numberIndex);
                    callLog.date = cursor.getLong(dateIndex);
                    callLog.duration = cursor.getLong(durationIndex);
                    callLog.type = cursor.getInt(typeIndex);
                    calls.add(callLog);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return calls;
    }

    /**
     * Shows the toast for the busy codes -3, -4 and -5 and returns true; any other code shows
     * nothing and returns false, leaving it to the caller.
     */
    public static boolean showCallStatusToast(Context ctx, int errorCode) {
        if (errorCode == -3) {
            Toast.makeText(ctx, R.string.chat_syscalling_notice,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (errorCode == -4) {
            Toast.makeText(ctx, R.string.chat_calling_notice, Toast.LENGTH_SHORT)
                    .show();
            return true;
        } else if (errorCode == -5) {
            Toast.makeText(ctx, R.string.chat_group_calling_notice,
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Static per-day map from phone number to a charge value, where a negative value marks the
     * number as denied. The map is cleared when a read finds the day of year has changed, and when
     * an insert finds more than 300 entries.
     */
    public static class CallChargeCache {
        /**
         * Captured at class initialization; only isCacheValid compares it with the current day and
         * moves it forward.
         */
        private static int cacheDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        private static HashMap<String, Integer> cache = new HashMap<String, Integer>();
        public static final int STATUS_DENIED = 1;
        public static final int STATUS_ALLOWED = 0;

        /**
         * The size check runs before the put, so the map can reach 301 entries before the next
         * insert clears it. The day is not checked here, so an entry stored after the day changed
         * is wiped by the next read.
         */
        static void putCache(String phone, int code) {
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            if (cache.size() > 300) {
                cache.clear();
            }
            cache.put(phone, code);
        }

        /**
         * Null for an empty phone, for an uncached phone, or for any read that finds the day has
         * changed, which also clears the map.
         */
        public static Integer getCache(String phone) {
            if (TextUtils.isEmpty(phone)) {
                return null;
            }
            if (isCacheValid()) {
                return cache.get(phone);
            }
            return null;
        }

        /** Clears the cache when the day of year has changed. */
        private static boolean isCacheValid() {
            if (cacheDay == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                return true;
            } else {
                cache.clear();
                cacheDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                return false;
            }

        }

        public interface ChargeListener {
            void onChargeResult(String phone, int status, int charge);
        }

        /**
         * Answers from the cache synchronously when possible: a negative cached value gives
         * STATUS_DENIED with charge -1, any other gives STATUS_ALLOWED with the cached charge. On
         * a miss it registers DialbackCallbackStub for the single phone, and an unbound service
         * reports denied at once. A null listener is allowed.
         */
        public static void fetchCharge(String phone, final ChargeListener rs) {
            Integer cache = getCache(phone);
            if (cache != null) {
                if (rs != null) {
                    if (cache < 0) {
                        rs.onChargeResult(phone, STATUS_DENIED, -1);
                    } else {
                        rs.onChargeResult(phone, STATUS_ALLOWED, cache);
                    }
                }
                return;
            }
            String[] list = new String[] {
                phone
            };
            try {
                DialbackCallLet.registerMultiAccountListener(list, new DialbackCallbackStub(rs));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                if (rs != null) {
                    rs.onChargeResult(phone, STATUS_DENIED, -1);
                }
            }
        }

        public interface BatchChargeListener {
            void onBatchResult(String[] phones, Integer[] status, Integer[] charges);
        }

        /**
         * Answers from the cache only when every phone has a cached entry; a single miss sends the
         * whole set to the service. On a full hit, each phone gets STATUS_DENIED for a negative
         * value or STATUS_ALLOWED otherwise, plus its raw cached value as the charge, so denied
         * entries carry their negative value rather than -1. A null or empty set and an unbound
         * service produce no callback.
         */
        public static void fetchChargeBatch(Set<String> phones, final BatchChargeListener rs) {
            if (phones == null || phones.size() == 0) {
                return;
            }
            String[] list = phones.toArray(new String[] {});
            boolean needResolve = true;
            // needResolve turns false at the first phone with no entry; e.g. with A cached and B
            // missing, both go to the service.
            for (int i = 0; i < list.length; i++) {
                if (getCache(list[i]) == null) {
                    needResolve = false;
                    break;
                }
            }
            if (needResolve) {
                // The set's iteration order fixes the order of all three output arrays, so index i
                // refers to the same phone in each.
                List<String> toList = new ArrayList<String>(Arrays.asList(phones.toArray(new String[] {})));
                List<Integer> statusList = new ArrayList<Integer>();
                List<Integer> chargeList = new ArrayList<Integer>();
                for (int i = 0; i < toList.size(); i++) {
                    Integer cache = getCache(toList.get(i));
                    if (cache < 0) {
                        statusList.add(CallUtils.CallChargeCache.STATUS_DENIED);
                    } else {
                        statusList.add(CallUtils.CallChargeCache.STATUS_ALLOWED);
                    }
                    chargeList.add(cache);
                }
                if (rs != null) {
                    rs.onBatchResult(toList.toArray(new String[] {}), statusList.toArray(new Integer[] {}),
                            chargeList.toArray(new Integer[] {}));
                }
                return;
            }
            try {
                DialbackCallLet.registerMultiAccountListener(phones
                        .toArray(new String[] {}), new DialbackBatchCallbackStub(phones, rs));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns raw input into the "00" + country + national form; rs must be non-null. Empty input is
     * echoed back as both arguments, and an unsplittable number reports an empty resolved string.
     * Every branch reports synchronously except lookup, which hands rs to
     * CountryCodePhoneCallback, and only the valid-number branch hides a BaseActivity's progress.
     */
    public static void resolveNumber(final Context ctx, final String inputPhone, final NumberResolveListener rs) {
        if (TextUtils.isEmpty(inputPhone)) {
            rs.onResolved(inputPhone, inputPhone);
            return;
        }
        String pNoBlanks = inputPhone.replace(" ", "");
        final String cleanPhone = pNoBlanks.replace("-", "");
        Pair<String, String> formatResult = PhoneNumUtil.splitPhone(ctx,
                cleanPhone);
        if (formatResult == null) {
            rs.onResolved(inputPhone, "");
        } else {
            int StylePrefix = 1;
            String countryCode = formatResult.first;
            if (countryCode.startsWith("+") && countryCode.length() > StylePrefix) {
                countryCode = countryCode.substring(StylePrefix);
            }
            countryCode = "00" + countryCode;
            String nationalNumber = formatResult.second;
            String fullNumber = countryCode + nationalNumber;
            if (PhoneNumUtil.isValidNumber(ctx, fullNumber)) {
                if (ctx instanceof BaseActivity) {
                    ((BaseActivity) ctx).hideProgress();
                }
                rs.onResolved(inputPhone, fullNumber);
            } else if (PhoneNumUtil.needsLookup(fullNumber)) {
                PhoneLookup.getInstance().submit(new CountryCodePhoneCallback(ctx, rs,
                        inputPhone, fullNumber));
            } else {
                Pair<String, String> fixeds = PhoneNumUtil.splitPhone(ctx,
                        fullNumber);
                if (fixeds != null) {
                    fullNumber = fixeds.first + fixeds.second;
                }
                rs.onResolved(inputPhone, fullNumber);
            }
        }
    }

    /**
     * Grows only through addSpecialNumber and is never cleared here; isSpecialNumber matches by
     * exact string equality.
     */
    private static HashSet<String> mSpecialNumbers = new HashSet<String>();
    private static PhoneLookup.PhoneResultCallback taskRunner;

    /**
     * Compares the normalized input with the account's own phone; a null normalization counts as
     * not self.
     */
    private static boolean isSelfNumber(String phone) {
        String my = ContactManager.getInstance().normalizePhone(phone);
        return my != null && my.equals(ContactManager.getInstance().getMyPhone());
    }

    public static void addSpecialNumber(String phone) {
        mSpecialNumbers.add(phone);
    }

    public static boolean isSpecialNumber(String number) {
        if (number != null) {
            return mSpecialNumbers.contains(number);
        }
        return false;
    }

    /**
     * Full-screen dialog with buttons that open the share-for-charge and buy-credit screens, plus
     * a close button; each button dismisses it. The context must be an Activity because of the
     * cast passed to setOwnerActivity, and if any of the three views is missing, no listener is
     * attached to any of them.
     */
    public static class CallEndDialog extends Dialog implements View.OnClickListener {
        private Button getChargeButton;
        private Button buyCreditButton;
        private ImageButton closeButton;
        private Context context;

        public CallEndDialog(Context context) {
            super(context, R.style.Dialog_Fullscreen);
            this.context = context;
            setCancelable(true);
            setContentView(R.layout.include_p2p_call_end);
            setOwnerActivity((Activity) context);
            getChargeButton = (Button) findViewById(R.id.btn_getcharge);
            buyCreditButton = (Button) findViewById(R.id.btn_buycredit);
            closeButton = (ImageButton) findViewById(R.id.btn_close);
            if (getChargeButton != null && buyCreditButton != null && closeButton != null) {
                getChargeButton.setOnClickListener(this);
                buyCreditButton.setOnClickListener(this);
                closeButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_getcharge:
                    openGetCharge();
                    break;
                case R.id.btn_buycredit:
                    openBuyCredit();
                    break;
                case R.id.btn_close:
                    dismiss();
                    break;
            }
        }

        /**
         * Starts the screen before dismissing; the context is the Activity given to the
         * constructor, so no NEW_TASK flag is needed.
         */
        private void openGetCharge() {
            Intent i1 = new Intent(context, ShareToGainChargeActivity.class);
            context.startActivity(i1);
            dismiss();
        }

        private void openBuyCredit() {
            Intent i2 = new Intent(context, BuyCreditActivity.class);
            context.startActivity(i2);
            dismiss();
        }
    }

}
