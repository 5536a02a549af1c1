/*
 * Handles official messages that arrive over the linkd connection. It registers for three packet
 * types, requests a sync of official messages for a list of uids, acks pushed messages, and turns
 * each payload into a YYMessage stored through saveMessage. The highest message id handled for
 * each uid is kept in a private SharedPreferences file. That id serves as the sync cursor and is
 * also used to drop older pushes. A welcome flow runs alongside: scheduleWelcome sets
 * welcomePending and posts a 12-second fallback, and whichever of the sync response, a pushed
 * message or the fallback runs first writes the welcome text and clears the flag. The class also
 * switches the app locale and reports the language to the server.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.LocaleConfig;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.pcs.PcsResult;
import com.yy.sdk.proto.pcs.PcsUidLang;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.protocol.officialmsg.OfficialMsg;
import com.yy.sdk.protocol.officialmsg.OfficialMsgAck;
import com.yy.sdk.protocol.officialmsg.SyncOfficialMsg;
import com.yy.sdk.protocol.officialmsg.SyncOfficialMsgRes;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;
import com.yy.sdk.util.RewardGranter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sg.bigo.R;

public class OfficialMsgManager extends MsgReader implements LinkdHandler {
    /**
     * Language codes accepted by getLocale and updateLanguage; any other value falls back to
     * English.
     */
    public static final int LANGUAGE_EN = 0;
    public static final int LANGUAGE_ZH = 1;
    public static final int LANGUAGE_ID = 2;
    public static final int LANGUAGE_RU = 3;
    public static final int LANGUAGE_PT = 4;
    private static final String LOG_TAG = "OfficalMsgManager";
    private static final String PREFS_NAME = "official_msg_info";
    /**
     * Delay before WelcomeRunnable runs if no sync response has consumed the pending welcome
     * first.
     */
    private static final int SYNC_TIMEOUT_MS = 12000;
    /**
     * One hour; needSync reports a sync as due once more than this much elapsed time has passed
     * since the last sync response.
     */
    private static final int CACHE_VALID_MS = 3600000;
    private Handler handler = MainHandler.getHandler();
    private Linkd protocolSender;
    private AppConfig config;
    /**
     * elapsedRealtime of the last sync response; 0 means none has arrived since construction or
     * since clearCache.
     */
    private long lastSyncTime = 0;
    // pending welcome msg to send
    List<Integer> pendingUids = null;
    /**
     * Chooses the welcome text over the welcome-back text. It is package-visible so
     * WelcomeRunnable can read and reset it.
     */
    boolean firstRegist = false;
    /**
     * Set by scheduleWelcome and cleared by whichever welcome path runs first, so later paths see
     * it false and skip the welcome.
     */
    boolean welcomePending = false;
    /**
     * A single instance, so removeCallbacks in handleSyncOfficialMsgRes cancels exactly the
     * callback that scheduleWelcome posted.
     */
    private Runnable welcomeRunnable = new WelcomeRunnable(this);

    public OfficialMsgManager(Context context, Linkd protocolSender, AppConfig config, UserInfoManager userInfoFetcher,
                              MessageManager msgManager) {
        this.context = context;
        this.protocolSender = protocolSender;
        this.config = config;
        this.msgManager = msgManager;
        this.userInfoFetcher = userInfoFetcher;

        // Registers for the official-message push, the sync response and the language-update
        // result; onData dispatches on these same type numbers.
        this.protocolSender.registerHandler(521757, this);
        this.protocolSender.registerHandler(522269, this);
        this.protocolSender.registerHandler(513559, this);
    }

    /**
     * Wipes every stored last-message id and resets sync and welcome state, so the next sync asks
     * from id 0 for each uid and needSync returns true. A welcome callback that is still posted
     * finds welcomePending false and does nothing.
     */
    public void clearCache() {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        lastSyncTime = 0;
        pendingUids = null;
        firstRegist = false;
        welcomePending = false;
    }

    /**
     * Per-uid sync cursor, keyed by the uid's decimal string; returns 0 when nothing has been
     * stored.
     */
    public int getLastMsgId(int uid) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(String.valueOf(uid), 0);
    }

    /**
     * commit writes synchronously, so the cursor is persisted before the caller goes on to the
     * next message.
     */
    public void saveLastMsgId(int uid, int msgId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt(String.valueOf(uid), msgId);
        editor.commit();
    }

    public void setFirstRegist(boolean isFirstRegist) {
        Logger.e(LOG_TAG, "setIsFirstRegist firstRegist(" + isFirstRegist + ")");
        this.firstRegist = isFirstRegist;
    }

    public boolean isFirstRegist() {
        return this.firstRegist;
    }

    /**
     * Applies the chosen locale to the given context's resources and to LocaleConfig. It then
     * sends the language value returned by NetworkUtil.getLanguage to the server. The reply
     * arrives as type 513559 and onData only logs it.
     */
    public void updateLanguage(Context con, int languageType) {
        Locale locale = OfficialMsgManager.getLocale(languageType);
        Configuration config = con.getResources().getConfiguration();
        DisplayMetrics dm = con.getResources().getDisplayMetrics();
        config.locale = locale;
        con.getResources().updateConfiguration(config, dm);
        LocaleConfig.locale = locale;

        PcsUidLang pcstLang = new PcsUidLang();
        pcstLang.uid = this.config.getUid();
        pcstLang.lang = NetworkUtil.getLanguage(con);
        Logger.i(LOG_TAG, "updateLanguageType(" + pcstLang.toString() + ")");
        this.protocolSender.send(ProtoPacker.pack(513303, pcstLang), 513559);
    }

    /**
     * Maps a language code to a Locale; for example, LANGUAGE_ID (2) gives language "in" and
     * country "ID". Unknown codes keep the English default.
     */
    public static Locale getLocale(int languageType) {
        Locale locale = new Locale("en");
        switch (languageType) {
            case OfficialMsgManager.LANGUAGE_EN:
                locale = new Locale("en");
                break;
            case OfficialMsgManager.LANGUAGE_ZH:
                locale = new Locale("zh", "CN");
                break;
            case OfficialMsgManager.LANGUAGE_ID:
                locale = new Locale("in", "ID");
                break;
            case OfficialMsgManager.LANGUAGE_RU:
                locale = new Locale("ru", "RU");
                break;
            case OfficialMsgManager.LANGUAGE_PT:
                locale = new Locale("pt", "PT");
                break;
        }
        return locale;
    }

    /**
     * Arms the welcome flow. A sync response or a pushed message normally consumes it first;
     * otherwise WelcomeRunnable fires after 12 seconds.
     */
    public void scheduleWelcome() {
        welcomePending = true;
        handler.postDelayed(welcomeRunnable, SYNC_TIMEOUT_MS);
    }

    /**
     * Writes a local incoming welcome message into the uid's chat, with the reward amount for the
     * current country formatted into the text; uid 0 is ignored.
     */
    final void sendWelcomeSuggest(int uid) {
        if (uid == 0) {
            return;
        }
        long chatId = ChatUtils.toUnsignedLong(uid);
        int money = RewardGranter.getRewardAmount(context,
                CountryManager.getCurrentCountry(context).code);
        String text = context.getString(R.string.official_welcome_suggest, money);
        YYMessage
                msg = YYMessage.createFromText(text);
        msg.uid = uid;
        msg.chatId = chatId;
        // seq is the current time truncated to int, because a locally created message has no
        // server sequence.
        msg.seq = (int) System.currentTimeMillis();
        // Uses the same direction and status values as messages parsed from server data in
        // handleMsgData.
        msg.direction = 1;
        msg.status = 8;
        msg.content = text;
        msg.time = System.currentTimeMillis();
        saveMessage(msg, chatId);
    }

    /**
     * Built the same way as sendWelcomeSuggest, but with the welcome-back text and no reward
     * amount.
     */
    final void sendWelcomeBackSuggest(int uid) {
        if (uid == 0) {
            return;
        }
        long chatId = ChatUtils.toUnsignedLong(uid);
        String text = context.getString(R.string.official_welcome_back_suggest);
        YYMessage
                msg = YYMessage.createFromText(text);
        msg.uid = uid;
        msg.chatId = chatId;
        msg.seq = (int) System.currentTimeMillis();
        msg.direction = 1;
        msg.status = 8;
        msg.content = text;
        msg.time = System.currentTimeMillis();
        saveMessage(msg, chatId);
    }

    /**
     * Writes the feedback prompt into the uid's chat, built the same way as the welcome messages;
     * uid 0 is ignored.
     */
    public void sendFeedbackSuggest(int uid) {
        if (uid == 0) {
            return;
        }
        long chatId = ChatUtils.toUnsignedLong(uid);
        String text = context.getString(R.string.offical_feedback_suggest);
        YYMessage
                msg = YYMessage.createFromText(text);
        msg.uid = uid;
        msg.chatId = chatId;
        msg.seq = (int) System.currentTimeMillis();
        msg.direction = 1;
        msg.status = 8;
        msg.content = text;
        msg.time = System.currentTimeMillis();
        saveMessage(msg, chatId);
    }

    /**
     * Asks the server for official messages newer than each uid's stored cursor. The reply arrives
     * as type 522269 and is handled by handleSyncOfficialMsgRes; an empty or null list sends
     * nothing.
     */
    public void syncOfficialMsg(List<Integer> uids) {
        if (uids == null || uids.size() == 0) {
            Logger.e(LOG_TAG, "syncOfficialMsg return for uids null.");
            return;
        }

        SyncOfficialMsg syncOfficialMsg =
                new SyncOfficialMsg();
        syncOfficialMsg.appId = config.getAppId();
        syncOfficialMsg.uid = config.getUid();
        // elapsedRealtime truncated to int serves as the request's seq id.
        syncOfficialMsg.seqId = (int) SystemClock.elapsedRealtime();
        for (int i = 0; i < uids.size(); i++) {
            int uid = uids.get(i);
            // Sends each uid's stored last id, which is 0 for a uid never synced.
            syncOfficialMsg.lastMsgIds.put(uid, getLastMsgId(uid));
        }
        syncOfficialMsg.lang = NetworkUtil.getLanguage(context);
        Logger.d(LOG_TAG, "syncOfficialMsg " + syncOfficialMsg.toString());

        // Kept so the welcome paths know which uids to greet; each sync call replaces it.
        pendingUids = uids;

        protocolSender.send(ProtoPacker.pack(
                522013, syncOfficialMsg), 522269);
    }

    /**
     * Decodes a little-endian OfflineChatRecord payload and builds a YYMessage from its text. It
     * uses msgId as seq and converts the server timestamp to local time, then saves the message.
     * Returns false on null data, an unmarshall failure or unparsable text. An exception while
     * building or saving is only printed, and the method still returns true.
     */
    private boolean handleMsgData(int uid, int msgId, byte[] data, int msgTs) {
        if (data == null) {
            Logger.e(LOG_TAG, "parseMsgData fail for data == null.");
            return false;
        }

        OfflineChatRecord record = new OfflineChatRecord();

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            record.unmarshall
                    (byteBuffer);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return false;
        }

        try {
            long chatId = ChatUtils.toUnsignedLong(uid);
            YYMessage
                    msg
                    = YYMessage.createFromTextOrNull
                    (record.secondString);
            if (msg == null) {
                Logger.e(LOG_TAG, "handleOfficalMsg parse failed:" + record.secondString);
                return false;
            }
            msg.uid = uid;
            msg.chatId = chatId;
            msg.seq = msgId;
            msg.direction = 1;
            msg.status = 8;
            msg.content = record.secondString;
            msg.time = NetworkUtil.toLocalTime(msgTs);
            saveMessage(msg, chatId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handles one pushed official message: acks it, drops it if it is older than the stored
     * cursor, and otherwise stores it and advances the cursor.
     */
    private void handleOfficialMsg(OfficialMsg msg
    ) {
        if (msg == null || msg.msgData ==
                null || msg.msgData.length == 0) {
            Logger.e(LOG_TAG, "handleOfficalMsg return for msg == null || msg.msgData == " +
                    "null || msg.msgData" +
                    ".length == 0");
            return;
        }

        OfficialMsgAck ack
                = new OfficialMsgAck
                ();
        ack.seqId = msg.seqId;
        ack.msgId = msg.msgId;
        ack.uid = msg.uid;
        ack.lang = NetworkUtil.getLanguage(context);
        // The ack goes out before the staleness check, so old and repeated messages are still
        // acknowledged.
        protocolSender.send(ProtoPacker.pack(527133, ack));

        Logger.d(LOG_TAG, "handleOfficalMsg " + msg
                .toString());

        // The test is strictly greater, so a message whose id equals the cursor is processed
        // again; for example, cursor 5 and msgId 5 passes.
        if (getLastMsgId(msg.uid) > msg.msgId) {
            Logger.e(LOG_TAG, "handleOfficalMsg return curLastOfficialId(" + getLastMsgId(msg
                    .uid) + ") " +
                    "in msgId(" + msg
                    .msgId + ")");
            return;
        }
        handleMsgData(msg.uid, msg.msgId, msg.msgData, msg.msgTs);
        // The cursor advances even if handleMsgData returned false, so a payload that failed to
        // decode is not fetched again.
        saveLastMsgId(msg.uid, msg.msgId);

        // A push consumes a pending welcome and greets only this message's uid, always with the
        // first-registration text. The posted fallback is not removed here; when it runs it finds
        // the flag false.
        if (welcomePending) {
            sendWelcomeSuggest(msg.uid);
            welcomePending = false;
        }
    }

    /**
     * Processes the sync reply: records the sync time and stores each entry newer than its uid's
     * cursor. It then persists the new cursors and, if a welcome is pending, cancels the fallback
     * and greets the pending uids.
     */
    private void handleSyncOfficialMsgRes(
            SyncOfficialMsgRes msg
    ) {
        // Set even for an empty reply, so needSync waits a full hour before the next sync.
        lastSyncTime = SystemClock.elapsedRealtime();
        if (msg == null || msg.msgDataMap == null || msg
                .msgDataMap.size() == 0) {
            Logger.d(LOG_TAG, "handleSyncOfficialMsgRes msg == null || msg.msgDataMap == null " +
                    "|| msg" +
                    ".msgDataMap.size() == 0");
        } else {
            Logger.d(LOG_TAG, "handleSyncOfficialMsgRes " + msg.toString());

            // Fallback timestamp for entries that have no matching msgTimestamps element: the
            // current time in milliseconds, truncated to int.
            int timestamp = (int) System.currentTimeMillis();
            // Running cursor per uid within this reply, so each entry is compared with ids already
            // taken from this reply before the stored value. For example, with stored cursor 3 and
            // entries 4, 6, 5 for one uid, 4 and 6 are stored and 5 is skipped.
            Map<Integer, Integer> tempLastId = new HashMap<Integer, Integer>();
            List<Integer> uids = new ArrayList<Integer>();
            for (int i = 0; i < msg.msgDataMap.size(); i++) {
                int msgId = msg.msgDataMap.get(i).msgId;
                int uid = msg.msgDataMap.get(i).uid;
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }

                int curLastMsgId;
                if (tempLastId.containsKey(uid)) {
                    curLastMsgId = tempLastId.get(uid);
                } else {
                    curLastMsgId = getLastMsgId(uid);
                }

                if (curLastMsgId < msg.msgDataMap.get(i).msgId) {
                    int msgTs = timestamp;
                    // Timestamps are matched to entries by index; a missing or shorter list leaves
                    // the fallback in place.
                    if (msg.msgTimestamps != null && msg.msgTimestamps.size() > i) {
                        msgTs = msg.msgTimestamps.get(i);
                    }
                    Logger.d(LOG_TAG, "handleSyncOfficialMsgRes msgId(" + msgId + ") msgTs(" + msgTs + ")");
                    handleMsgData(uid, msgId, msg.msgDataMap.get(i).msgData, msgTs);
                    // The cursor advances even when handleMsgData returns false, as in
                    // handleOfficialMsg.
                    tempLastId.put(uid, msgId);
                }
            }

            // save last msgId
            for (Map.Entry<Integer, Integer> e : tempLastId.entrySet()) {
                // Cursors are written once per uid, after every entry in the reply has been
                // handled.
                saveLastMsgId(e.getKey(), e.getValue());
            }
        }

        // Runs whether or not the reply had entries, so an empty sync still delivers the pending
        // welcome.
        if (welcomePending) {
            // Cancels the 12-second fallback so WelcomeRunnable does not greet the same uids
            // again.
            handler.removeCallbacks(welcomeRunnable);
            if (pendingUids != null) {
                for (int i = 0; i < pendingUids.size(); i++) {
                    if (firstRegist) {
                        sendWelcomeSuggest(pendingUids.get(i));
                    } else {
                        sendWelcomeBackSuggest(pendingUids.get(i));
                    }
                }
            }

            welcomePending = false;
            firstRegist = false;
        }
    }

    /**
     * Dispatches incoming linkd packets by type. The buffer is switched to little-endian, and the
     * header is skipped when hasSeqId is set, before unmarshalling. A decode failure is printed
     * and the packet is dropped.
     */
    @Override
    public void onData(int type, ByteBuffer data, boolean hasSeqId) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasSeqId) {
            ProtoPacker.skipHeader(data);
        }

        if (type == 521757) {
            OfficialMsg officialMsg = new OfficialMsg();
            try {
                officialMsg.unmarshall(data);
                handleOfficialMsg(officialMsg);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (type == 522269) {
            SyncOfficialMsgRes officialMsgRes = new SyncOfficialMsgRes();
            try {
                officialMsgRes.unmarshall(data);
                handleSyncOfficialMsgRes(officialMsgRes);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (type == 513559) {
            // The language-update result is only logged.
            PcsResult result = new PcsResult();
            try {
                result.unmarshall(data);
                Logger.i(LOG_TAG, "rec updateLangType res(" + result.toString() + ")");
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True before the first sync response, after clearCache, or when the absolute difference from
     * the last response exceeds one hour.
     */
    public boolean needSync() {
        long now = SystemClock.elapsedRealtime();
        return lastSyncTime == 0 || Math.abs(now - lastSyncTime) > CACHE_VALID_MS;
    }
}
