/*
 * Coordinates messaging for the service: the constructor builds a chat reader, a group-message
 * manager, a sender and an official-message sync manager, each given this object, and hands the
 * three readers one shared filter. Most public methods delegate to one of these, while media and
 * expand sends are inserted into the message database here and then given a sequence pair by the
 * sender. The sid field marks the chat set by cancelMessage, and readers consult it to pick a
 * status and to skip notifications. New-message notifications are debounced: updatePendingNotify
 * keeps one pending message under notifyLock and reposts NotifyMsgTask on the main handler.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Pair;

import com.yy.iheima.content.ChatSettingsDao;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.datatypes.YYUnionMessage;
import com.yy.iheima.datatypes.YYVideoMessage;
import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.alert.AlertEventManager;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.network.LineDataListener;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MessageManager extends MsgManager.MsgManagerStub {
    /**
     * Package-private because OfflineDataListener passes offline batches straight to it.
     */
    ChatMsgHandler offlineReader;
    private MsgReader.MessageFilter filter;

    Context context;
    AppConfig config;
    /**
     * Chat id recorded by cancelMessage and cleared to 0 by retryMessage; readers compare incoming
     * chat ids to it through getSid to choose status 7 or 8 and to suppress notification.
     */
    private long sid;

    private MessageSender msgSender;

    private LineDataListener offlineListener;

    private OfficialMsgManager syncManager;
    private GroupMsgManager groupMsgManager;
    private AlertEventManager alertManager;

    /**
     * Latest message waiting for notification; read and written only while holding notifyLock,
     * here and in NotifyMsgTask, which clears it after notifying.
     */
    YYMessage pendingNotifyMsg = null;
    Object notifyLock = new Object();
    /**
     * One instance for the manager's lifetime, so removeCallbacks in scheduleNotifyTimer can
     * cancel the run posted earlier.
     */
    private Runnable notifyTask = new NotifyMsgTask(this);
    /**
     * Call-session id set by setDrscId; MsgReader drops a missed-call message whose seq equals it.
     */
    private int drscId = 0;

    public MessageManager(
            Context context,
            Linkd line,
            ConnectionManager connMgr,
            AppConfig appConfig,
            GroupManager2 groupManager,
            UserInfoManager userInfoFetcher,
            AlertEventManager alertManager) {
        this.context = context;
        this.config = appConfig;
        this.alertManager = alertManager;

        offlineReader = new ChatMsgHandler(context, line, connMgr, appConfig, userInfoFetcher, this);
        groupMsgManager = new GroupMsgManager(context, line, connMgr, appConfig, groupManager, userInfoFetcher, this);
        msgSender = new MessageSender(context, line, appConfig, this);
        syncManager = new OfficialMsgManager(context, line, appConfig, userInfoFetcher, this);

        filter = new MessageFilterAdapter(this);

        // Forwards non-null offline batches to offlineReader.
        offlineListener = new OfflineDataListener(this);

        offlineReader.setFilter(filter);
        groupMsgManager.setFilter(filter);
        syncManager.setFilter(filter);
    }

    public void addCallback(SignalMsgHandler callback) {
        groupMsgManager.onCacheEvent(callback);
    }

    /**
     * Always returns false, so MessageFilterAdapter never claims a message and readers store every
     * message they are given; the payload argument is unused.
     */
    boolean shouldSave(byte[] resPayload, YYMessage yyMsg, long chatId) {
        return false;
    }

    public MessageSender getMsgSender() {
        return msgSender;
    }

    public LineDataListener getOfflineListener() {
        return offlineListener;
    }

    public long getSid() {
        return sid;
    }

    @Override
    public void cancelMessage(long chatId) {
        // Recorded before the group check, so sid changes for any chat id; only group chats also
        // get their last time updated and ring history removed.
        sid = chatId;
        if (ChatUtils.isGroupChatId(chatId)) {
            groupMsgManager.updateLastTime(chatId);
            NotificationHelper.removeRingHistory(chatId);
        }
    }

    @Override
    public void retryMessage(long chatId) {
        // The chatId argument is ignored; sid returns to 0 whichever chat is passed.
        sid = 0L;
    }

    @Override
    public long sendMessage(YYMessage msg) {
        return msgSender.sendMessage(msg);
    }

    @Override
    public void deleteMessage(YYMessage msg) {
        // Resends the existing message asynchronously through the sender; updateMessage and the
        // picture, voice and video update methods all reach this same call.
        msgSender.sendExistingAsync(msg);
    }

    @Override
    public void updatePictureMessage(YYPictureMessage pic) {
        deleteMessage(pic);
    }

    @Override
    public void updateVoiceMessage(YYVoiceMessage voice) {
        deleteMessage(voice);
    }

    @Override
    public void updateVideoMessage(YYVideoMessage video) {
        deleteMessage(video);
    }

    @Override
    public void updateMessage(YYMessage msg) {
        msgSender.sendExistingAsync(msg);
    }

    @Override
    public long sendMediaMessage(YYMediaMessage msg) {
        // Seq 0 and status 10 are what the first insert stores; the real sequence is assigned only
        // once the row id exists.
        msg.seq = 0;
        msg.status = 10;

        try {
            // Inserted first because nextSeqPair needs the new row id.
            long id = MessageDbUtils.insertMessageInChatDirect(context, msg, msg.chatId);

            // The pair's first value becomes seq and its second prevSeq, and the stored row is
            // then rewritten with both.
            Pair<Integer, Integer> pair = msgSender.nextSeqPair(msg.chatId, id);
            msg.seq = pair.first;
            msg.prevSeq = pair.second;
            MessageDbUtils.updateMessage(context, msg);

            return id;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Reached when either caught exception occurs; -1 is returned instead of a row id.
        return -1;
    }

    /**
     * Same steps as sendMediaMessage for an expand message; although declared to throw
     * RemoteException, it catches it and returns -1.
     */
    @Override
    public long sendExpandMessage(YYExpandMessage msg) throws RemoteException {
        msg.seq = 0;
        msg.status = 10;

        try {
            long id = MessageDbUtils.insertMessageInChatDirect(context, msg, msg.chatId);

            Pair<Integer, Integer> pair = msgSender.nextSeqPair(msg.chatId, id);
            msg.seq = pair.first;
            msg.prevSeq = pair.second;

            MessageDbUtils.updateMessage(context, msg);

            return id;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Picture, voice and video sends share the media path and its return value.
     */
    @Override
    public long sendPictureMessage(YYPictureMessage pic) {
        return sendMediaMessage(pic);
    }

    @Override
    public long sendVoiceMessage(YYVoiceMessage voice) {
        return sendMediaMessage(voice);
    }

    @Override
    public long sendVideoMessage(YYVideoMessage video) {
        return sendMediaMessage(video);
    }

    @Override
    public void updateMediaMessage(YYMediaMessage msg) {
        // Gives an already stored row, found by msg.id, a fresh seq pair and rewrites it; nothing
        // is inserted. The three delete methods below route here.
        Pair<Integer, Integer> pair = msgSender.nextSeqPair(msg.chatId, msg.id);
        msg.seq = pair.first;
        msg.prevSeq = pair.second;
        MessageDbUtils.updateMessage(context, msg);
    }

    @Override
    public void deletePictureMessage(YYPictureMessage pic) {
        updateMediaMessage(pic);
    }

    @Override
    public void deleteVoiceMessage(YYVoiceMessage voice) {
        updateMediaMessage(voice);
    }

    @Override
    public void deleteVideoMessage(YYVideoMessage video) {
        updateMediaMessage(video);
    }

    @Override
    public void markMessagesRead(int[] sids, boolean setSmallSync, boolean firstRegist) {
        // Null or empty input does nothing, and the first-regist flag is left unchanged.
        if (sids != null && sids.length != 0) {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < sids.length; i++) {
                list.add(sids[i]);
            }
            // Set first so it is already in place when scheduleWelcome and syncOfficialMsg run.
            syncManager.setFirstRegist(firstRegist);
            if (setSmallSync) syncManager.scheduleWelcome();
            syncManager.syncOfficialMsg(list);
        }
    }

    public void setSyncEnabled(boolean value) {
        // setSyncEnabled and isSyncing write and read the same first-regist flag that
        // markMessagesRead sets.
        syncManager.setFirstRegist(value);
    }

    public boolean isSyncing() {
        return syncManager.isFirstRegist();
    }

    public void onLoginSuccess(Context context, int uid) {
        // The language update uses the context passed in, while the emoji release uses the
        // manager's stored context.
        syncManager.updateLanguage(context, uid);
        EmojiManager.getInstance(this.context).release();
    }

    @Override
    public void setMessageMode(int mode) {
        syncManager.sendFeedbackSuggest(mode);
    }

    public void release() {
        // Clears the sender, the reader's seq filters, group state and the sync cache; sid, drscId
        // and any pending notification are left as they are.
        msgSender.clear();
        offlineReader.resetSeqFilters();
        groupMsgManager.reset();
        syncManager.clearCache();
    }

    public void updatePendingNotify(YYMessage msg) {
        synchronized (notifyLock) {
            // Union messages return early, before the timer is rescheduled, so they neither
            // replace the pending message nor delay an earlier one.
            if (msg instanceof YYUnionMessage) {
                return;
            }
            // An empty slot is filled whatever the chat setting; otherwise a message replaces the
            // pending one only if it is newer and its chat has new-message notify on. Example:
            // pending time 100, new time 150 with notify on replaces it, while time 90 does not.
            if (pendingNotifyMsg == null ||
                    (pendingNotifyMsg.time < msg.time &&
                            ChatSettingsDao.getNewMsgNotify(context, msg.chatId))) {
                pendingNotifyMsg = msg;
            }
        }
        // Called outside the lock; each call pushes the notification back by the full delay.
        scheduleNotifyTimer();
    }

    private void scheduleNotifyTimer() {
        BigoLog.verbose("bigo-message", "scheduleSendNotifyMsgTimer");
        // Removing before posting debounces: messages at 0, 200 and 400 ms lead to a single run at
        // 900 ms, showing only the message pending at that moment.
        MainHandler.getHandler().removeCallbacks(notifyTask);
        MainHandler.getHandler().postDelayed(notifyTask, NOTIFY_DELAY_MS);
    }

    public void addWaitFetchGroups(HashSet<Long> chats) {
        groupMsgManager.addChats(chats);
    }

    public void resetWaitFetchGroups(HashSet<Long> chats) {
        BigoLog.verbose("bigo-message", "resetWaitFetchGroupOfflineMsg");
        groupMsgManager.removeChats(chats);
    }

    public int getDrscId() {
        return drscId;
    }

    public void setDrscId(int callSessionId) {
        drscId = callSessionId;
    }

    public boolean hasPendingSync() {
        return syncManager.needSync();
    }

    public void cacheGroupMessage(YYMessage msg) {
        groupMsgManager.onSendResult(msg);
    }

    public void updateSeqMaps(HashMap<Long, Long> seqs, HashMap<Long, Long> times) {
        groupMsgManager.requestOfflineMessages(seqs, times);
    }

    @Override
    public void sendReadReceipt(long chatId, long lastMsgId, long timestamp, int mark, ServiceCallback response) {
        // The int mark is narrowed to short, so values outside -32768..32767 wrap; for example
        // 40000 becomes -25536.
        groupMsgManager.requestServerHistory(chatId, lastMsgId, timestamp, (short)mark, response);
    }

    public AlertEventManager getAlertManager() {
        return alertManager;
    }

    /**
     * Debounce window in milliseconds used by scheduleNotifyTimer.
     */
    private static final int NOTIFY_DELAY_MS = 500;
}
