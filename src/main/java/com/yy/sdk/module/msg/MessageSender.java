/*
 * Queues outgoing chat messages, sends them over the Linkd connection and retries them until a
 * server acknowledgement or a timeout settles their status. sendMessage and resendExisting assign
 * seq and prevSeq, record a SendTask under a MessageKey in pendingTasks and pendingKeys, then
 * trigger kickResend on the handler. A repeating 100 ms timer calls sendNext, which picks at most
 * one due task per tick, sends it as a 1v1 or group packet, and marks timed-out tasks as failed.
 * onData parses acknowledgements for the registered uris into MessageKeys and posts a
 * StatusUpdateTask, so that updateMessageStatus removes the task and writes the final status on
 * the handler thread. Per-chat send and ack sequence counters are cached in memory and mirrored
 * through ChatUtils.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYMissCallMessage;
import com.yy.iheima.datatypes.YYNoticeMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.alert.ProtocolAlertEvent;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.groupchat.DetectGroupMsgRes;
import com.yy.sdk.protocol.groupchat.SendGroupMsgReq;
import com.yy.sdk.protocol.groupchat.SendGroupMsgRes;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.ChatSeqWithPriority;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.protocol.imchat.SendChatMsgSeqAck;
import com.yy.sdk.protocol.login.ForceOfflineNotify;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MessageSender implements LinkdHandler {
    // Minimum delay before each successive send attempt of a pending message
    private static final int RESEND_DELAYS_MS[] = new int[]{0, 1000, 3000, 5000, 10000};
    /**
     * Also the maximum number of sends per message: once sendCount reaches 5, no more resends
     * happen and the task can only time out.
     */
    private static final int RESEND_DELAY_COUNT = RESEND_DELAYS_MS.length;
    private static final int RESEND_INTERVAL_MS = 100;
    private static final String LOG_TAG = "bigo-message";

    /**
     * Identifies a pending send and matches it to its acknowledgement; an ack must reproduce all
     * three fields exactly, so a key built with prevSeq -1 only finds a task queued with prevSeq
     * -1. Group keys use uid -1.
     */
    static class MessageKey {
        public int uid;
        public int seq;
        public int prevSeq;

        MessageKey() {
        }

        @Override
        public boolean equals(Object o) {
            boolean z = true;
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                MessageKey that = (MessageKey) o;
                if (!(this.seq == that.seq && this.prevSeq == that.prevSeq && this.uid == that.uid)) {
                    z = false;
                }
                return z;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, using multiplier 31; for
            // example, uid 2, seq 5 and prevSeq -1 give (2*31+5)*31-1 = 2076.
            return (((this.uid * 31) + this.seq) * 31) + this.prevSeq;
        }
    }

    /**
     * Send state of one queued message: sendCount is the number of attempts made so far and
     * lastSendTime is the uptimeMillis of the latest attempt, both read by pickNextToSend to
     * schedule resends and timeouts.
     */
    static class SendTask {
        public int seq;
        public int prevSeq;
        public YYMessage message;
        public int sendCount;
        public long lastSendTime;

        SendTask() {
        }
    }

    private Context context;
    private Linkd connection;
    private AppConfig config;
    private MessageManager callback;
    /**
     * pendingKeys mirrors this map's key set; both are changed together under lock, so
     * updateMessageStatus removes a key from both at once.
     */
    private HashMap<MessageKey, SendTask> pendingTasks = new HashMap();
    /**
     * Package-visible so that ResendTimerTask can check for remaining work; pickNextToSend
     * iterates it to choose the next task.
     */
    HashSet<MessageKey> pendingKeys = new HashSet();
    private final Object lock = new Object();
    /**
     * Next send seq and last acknowledged server seq for each chat, loaded from ChatUtils on first
     * use for a chatId and written back on each change.
     */
    private HashMap<Long, Integer> sendSeqs = new HashMap();
    private HashMap<Long, Integer> ackSeqs = new HashMap();
    /**
     * A single shared timer runnable, so removeCallbacks in stopResendTimer cancels every pending
     * post of it.
     */
    Runnable resendRunnable = new ResendTimerTask(this);
    /**
     * Main handler; sends, resends and status updates are posted here, so they run one at a time
     * on its thread.
     */
    Handler handler;

    static void runResendExisting(MessageSender sender, YYMessage msg) {
        sender.resendExisting(msg);
    }

    public MessageSender(Context context, Linkd linkd, AppConfig config, MessageManager callback) {
        this.context = context;
        this.connection = linkd;
        this.config = config;
        this.callback = callback;
        // Subscribes to every uri that onData handles; any other uri reaching onData is ignored.
        this.connection.registerHandler(3616, this);
        this.connection.registerHandler(5920, this);
        this.connection.registerHandler(5408, this);
        this.connection.registerHandler(436, this);
        this.connection.registerHandler(517763, this);
        this.connection.registerHandler(5507, this);
        this.handler = MainHandler.getHandler();
    }

    /**
     * Drops every queued task without changing the stored message status; the resend timer stops
     * itself on its next tick when it finds no keys.
     */
    public void clear() {
        synchronized (this.lock) {
            this.pendingTasks.clear();
            this.pendingKeys.clear();
        }
    }

    /**
     * Returns the chat's current send seq and advances it by one, both in memory and in storage.
     * On first use the value comes from storage, but when the stored ack seq is 0 it restarts from
     * the login timestamp. Example: stored send seq 41 and ack seq 40 return 41 and store 42; ack
     * seq 0 with login timestamp T returns T and stores T+1.
     */
    private synchronized int nextSendSeq(long chatId) {
        int seq;
        if (!this.sendSeqs.containsKey(Long.valueOf(chatId))) {
            seq = ChatUtils.getSendSeq(this.context, chatId);
            if (!this.ackSeqs.containsKey(Long.valueOf(chatId))) {
                this.ackSeqs.put(Long.valueOf(chatId), Integer.valueOf(ChatUtils.getAckSeq(this.context, chatId)));
            }
            if (this.ackSeqs.get(Long.valueOf(chatId)).intValue() == 0) {
                seq = this.config.getLoginTimestamp();
            }
            this.sendSeqs.put(Long.valueOf(chatId), Integer.valueOf(seq));
        }
        seq = this.sendSeqs.get(Long.valueOf(chatId)).intValue();
        this.sendSeqs.put(Long.valueOf(chatId), Integer.valueOf(seq + 1));
        ChatUtils.setSendSeq(this.context, chatId, seq + 1);
        return seq;
    }

    /**
     * Reserves a seq/prevSeq pair without sending. Group chats derive seq from the login timestamp
     * plus cid, with prevSeq -1; for example, timestamp 1000 and cid 7 give (1007, -1) and advance
     * no counter. For 1v1 chats it advances the send seq exactly as nextSendSeq does and pairs it
     * with the cached ack seq, mapping 0 to -1.
     */
    public synchronized Pair<Integer, Integer> nextSeqPair(long chatId, long cid) {
        Pair<Integer, Integer> create;
        if (ChatUtils.isGroupChatId(chatId)) {
            create = Pair.create(Integer.valueOf(this.config.getLoginTimestamp() + ((int) cid)), Integer.valueOf(-1));
        } else {
            int seq;
            if (!this.sendSeqs.containsKey(Long.valueOf(chatId))) {
                seq = ChatUtils.getSendSeq(this.context, chatId);
                if (!this.ackSeqs.containsKey(Long.valueOf(chatId))) {
                    this.ackSeqs.put(Long.valueOf(chatId), Integer.valueOf(ChatUtils.getAckSeq(this.context, chatId)));
                }
                if (this.ackSeqs.get(Long.valueOf(chatId)).intValue() == 0) {
                    seq = this.config.getLoginTimestamp();
                }
                this.sendSeqs.put(Long.valueOf(chatId), Integer.valueOf(seq));
            }
            seq = this.sendSeqs.get(Long.valueOf(chatId)).intValue();
            this.sendSeqs.put(Long.valueOf(chatId), Integer.valueOf(seq + 1));
            ChatUtils.setSendSeq(this.context, chatId, seq + 1);
            // The earlier load only runs when sendSeqs lacked the chat, so the ack seq may still
            // be missing at this point.
            if (!this.ackSeqs.containsKey(Long.valueOf(chatId))) {
                this.ackSeqs.put(Long.valueOf(chatId), Integer.valueOf(ChatUtils.getAckSeq(this.context, chatId)));
            }
            int prevSeq = this.ackSeqs.get(Long.valueOf(chatId)).intValue();
            if (prevSeq == 0) {
                prevSeq = -1;
            }
            create = Pair.create(Integer.valueOf(seq), Integer.valueOf(prevSeq));
        }
        return create;
    }

    /**
     * Defers resendExisting to the handler thread; the caller returns before the message is
     * queued.
     */
    public void sendExistingAsync(YYMessage msg) {
        this.handler.post(new ExistingSendTask(this, msg));
    }

    /**
     * Stores the message with status 1 and queues it for sending. It returns the row id from
     * insertMessageInChat, or -1 for missed-call messages, which are never stored, and -1 when the
     * insert throws.
     */
    public long sendMessage(YYMessage msg) {
        long cid = -1;
        msg.status = 1;
        if (!(msg instanceof YYMissCallMessage)) {
            try {
                cid = MessageDbUtils.insertMessageInChat(this.context, msg, msg.chatId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e2) {
                e2.printStackTrace();
            }
        }
        // The group seq is the login timestamp plus the row id, so it depends on the insert above;
        // prevSeq is always -1 for groups.
        if (ChatUtils.isGroupChatId(msg.chatId)) {
            msg.seq = this.config.getLoginTimestamp() + ((int) cid);
            msg.prevSeq = -1;
        } else {
            msg.seq = nextSendSeq(msg.chatId);
            if (!this.ackSeqs.containsKey(Long.valueOf(msg.chatId))) {
                this.ackSeqs.put(Long.valueOf(msg.chatId), Integer.valueOf(ChatUtils.getAckSeq(this.context, msg.chatId)));
            }
            // prevSeq is the last server seq acknowledged for this chat; 0 means none yet and is
            // sent as -1.
            msg.prevSeq = this.ackSeqs.get(Long.valueOf(msg.chatId)).intValue();
            if (msg.prevSeq == 0) {
                msg.prevSeq = -1;
            }
        }
        SendTask task = new SendTask();
        task.seq = msg.seq;
        task.prevSeq = msg.prevSeq;
        task.message = msg;
        task.sendCount = 0;
        task.lastSendTime = 0;
        BigoLog.info("bigo-message", "MsgSender#send seq=" + task.seq + ", id=" + msg.id + ", prevSeq=" + task.prevSeq);
        if (BuildFlags.DEBUG && task.seq == 0) {
            throw new IllegalArgumentException("sending message's seq is zero:" + msg.content);
        }
        // The key's uid is the peer's low int for 1v1 chats and -1 for groups, which matches how
        // onData builds keys from acks. A duplicate key replaces the older task, which restarts
        // its send count.
        synchronized (this.lock) {
            MessageKey key = new MessageKey();
            key.seq = task.seq;
            key.prevSeq = task.prevSeq;
            if (ChatUtils.isGroupChatId(task.message.chatId)) {
                key.uid = -1;
            } else {
                key.uid = ChatUtils.getLowInt(task.message.chatId);
            }
            this.pendingTasks.put(key, task);
            this.pendingKeys.add(key);
        }
        // The send itself happens on the handler thread, not on the caller's thread.
        this.handler.post(new KickResendTask(this));
        return cid;
    }

    /**
     * Re-queues a stored message. When seq is 0, it restores seq and prevSeq from the stored row,
     * so the resend carries the original numbers rather than new ones; if the row is missing, the
     * request is dropped.
     */
    private void resendExisting(YYMessage msg) {
        if (msg.seq == 0) {
            YYMessage existingMsg = MessageDbUtils.getMessageById(this.context, msg.id);
            if (existingMsg == null) {
                BigoLog.error("bigo-message", "send existing msg not exist! id=" + msg.id + ",content=" + msg.content);
                return;
            }
            msg.seq = existingMsg.seq;
            msg.prevSeq = existingMsg.prevSeq;
        }
        msg.status = 1;
        // Persists status 1 before queuing, so the stored row reflects the pending resend.
        MessageDbUtils.updateMessage(this.context, msg);
        SendTask task = new SendTask();
        task.seq = msg.seq;
        task.prevSeq = msg.prevSeq;
        task.message = msg;
        task.sendCount = 0;
        task.lastSendTime = 0;
        BigoLog.info("bigo-message", "MsgSender#sendExisting seq=" + task.seq + ", id=" + msg.id + ", prevSeq=" + msg.prevSeq);
        if (BuildFlags.DEBUG && task.seq == 0) {
            throw new IllegalArgumentException("[DEBUG]sending message's seq is zero:" + msg.content);
        }
        synchronized (this.lock) {
            MessageKey key = new MessageKey();
            key.seq = task.seq;
            key.prevSeq = task.prevSeq;
            if (ChatUtils.isGroupChatId(task.message.chatId)) {
                key.uid = -1;
            } else {
                key.uid = ChatUtils.getLowInt(task.message.chatId);
            }
            this.pendingTasks.put(key, task);
            this.pendingKeys.add(key);
        }
        // Called directly because, when reached through sendExistingAsync, this already runs on
        // the handler thread.
        kickResend();
    }

    /**
     * Starts the timer and also sends the first due task immediately, instead of waiting 100 ms.
     */
    final void kickResend() {
        startResendTimer();
        sendNext();
    }

    private void startResendTimer() {
        // Each call posts another instance; ResendTimerTask then reposts itself every 100 ms while
        // keys remain.
        this.handler.postDelayed(this.resendRunnable, 100);
        BigoLog.info("bigo-message", "MsgSender.startResendTimer");
    }

    private void stopResendTimer() {
        if (this.handler != null) {
            // Cancels all pending posts of resendRunnable, including several queued by repeated
            // kicks.
            this.handler.removeCallbacks(this.resendRunnable);
            BigoLog.info("bigo-message", "MsgSender.stopResendTimer");
        }
    }

    /**
     * Returns at most one due task per call and collects timed-out tasks along the way. Iteration
     * follows HashSet order and stops at the first due task, so keys after it are checked on later
     * ticks. An empty set stops the timer and returns null.
     */
    private SendTask pickNextToSend() {
        SendTask nextTask = null;
        long now = SystemClock.uptimeMillis();
        ArrayList<MessageKey> timedoutKeys = new ArrayList();
        List<SendTask> timedoutTasks = new ArrayList();
        synchronized (this.lock) {
            if (this.pendingKeys.isEmpty()) {
                stopResendTimer();
                return null;
            }
            for (MessageKey key : this.pendingKeys) {
                nextTask = (SendTask) this.pendingTasks.get(key);
                // A task stays live while it has sends left, or while less than 10000 ms have
                // passed since its last send. Otherwise, or when the key has no task, it counts as
                // timed out.
                if (nextTask != null && (nextTask.sendCount < RESEND_DELAY_COUNT || nextTask.lastSendTime + ((long) RESEND_DELAYS_MS[RESEND_DELAY_COUNT - 1]) > now)) {
                    // Due when never sent yet or its next resend delay has passed
                    if (nextTask.sendCount == 0 || (nextTask.sendCount < RESEND_DELAY_COUNT && nextTask.lastSendTime + ((long) RESEND_DELAYS_MS[nextTask.sendCount]) <= now)) {
                        // Schedule example: attempt 1 goes out at once; each later attempt is due
                        // when 1000, 3000, 5000 and then 10000 ms have passed since the previous
                        // one. After the fifth attempt at time t, the task times out at t+10000 or
                        // later.
                        nextTask.sendCount++;
                        nextTask.lastSendTime = now;
                        break;
                    }
                    // The task is live but not yet due; resetting to null makes the method return
                    // null if no later key is due.
                    nextTask = null;
                } else {
                    timedoutKeys.add(key);
                    if (nextTask != null) {
                        timedoutTasks.add(nextTask);
                    }
                    nextTask = null;
                }
            }
        }
        // Runs after the lock is released; updateMessageStatus takes the lock itself.
        alertTimedOut(timedoutTasks);
        Iterator it = timedoutKeys.iterator();
        while (it.hasNext()) {
            MessageKey timedoutKey = (MessageKey) it.next();
            BigoLog.warn("bigo-message", "send fail for timeout, seq:" + timedoutKey.seq);
            // Status 5 marks the send as failed. The group times are zero and fail
            // isValidGroupSendTime, so group messages keep their stored time.
            updateMessageStatus(timedoutKey, 5, 0, 0, 0);
        }
        return nextTask;
    }

    /**
     * Sends the task chosen by pickNextToSend, if any, and returns whether one was sent. A status
     * below 2 is raised to 2 and persisted, except for missed-call messages; once a message is at
     * 2 or above, resends leave its status unchanged.
     */
    final boolean sendNext() {
        boolean made = false;
        SendTask task = pickNextToSend();
        if (task != null) {
            if (ChatUtils.isGroupChatId(task.message.chatId)) {
                sendGroupMessage(task);
                BigoLog.info("bigo-message", "MsgSender.send group normal seq=" + task.seq + ", content:" + task.message.content);
            } else {
                send1v1Message(task);
                BigoLog.info("bigo-message", "MsgSender.send 1v1 chat message seq=" + task.seq);
            }
            made = true;
            if (task.message.status < 2) {
                task.message.status = 2;
                if (!(task.message instanceof YYMissCallMessage)) {
                    MessageDbUtils.updateMessage(this.context, task.message);
                }
            }
        }
        return made;
    }

    /**
     * Builds the 1v1 chat packet. seq and prevSeq come from the task, the text is marshalled
     * little-endian into an OfflineChatRecord payload sized by size2(), and the peer is the low
     * int of the chat id.
     */
    private void send1v1Message(SendTask task) {
        ChatMessageWithFlags sendMsg = new ChatMessageWithFlags();
        sendMsg.needAck = true;
        sendMsg.header.setType(2);
        sendMsg.uid = task.message.uid;
        // Wall-clock milliseconds cast to int, so only the low 32 bits are sent.
        sendMsg.sendTime = (int) System.currentTimeMillis();
        sendMsg.seq = task.seq;
        sendMsg.prevSeq = task.prevSeq;
        OfflineChatRecord body = new OfflineChatRecord();
        body.secondString = task.message.content;
        byte[] bodyBytes = new byte[body.size2()];
        ByteBuffer buf = ByteBuffer.wrap(bodyBytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        body.marshall(buf);
        sendMsg.payload = bodyBytes;
        sendMsg.peerUid = ChatUtils.getLowInt(task.message.chatId);
        sendMsg.clientVersion = this.config.getClientVersion();
        sendMsg.lang = NetworkUtil.getLanguage(this.context);
        BigoLog.debug("bigo-message", "doSendMsg lang:" + (int) sendMsg.lang);
        // 3360 is the same uri that alertMissedAck reports for missed 1v1 acks.
        this.connection.send(ProtoPacker.pack(3360, sendMsg));
    }

    /**
     * Maps YYMessage types 0, 1, 2 and 3 to protocol types 1, 2, 3 and 4, and any other type to 1;
     * for example, type 2 gives 3.
     */
    private short toProtocolType(String text) {
        int itype = YYMessage.getMessageType(text);
        short type = (short) 1;
        if (itype == 0) {
            return (short) 1;
        }
        if (itype == 1) {
            return (short) 2;
        }
        if (itype == 2) {
            return (short) 3;
        }
        if (itype == 3) {
            return (short) 4;
        }
        return type;
    }

    private void sendGroupMessage(SendTask task) {
        // Masking with 4294967295L logs the sid as an unsigned 32-bit value.
        BigoLog.verbose("bigo-message", "MsgSender doSendGroupMsg sid:" + (ChatUtils.getGroupSid(task.message.chatId) & 4294967295L));
        SendGroupMsgReq req = new SendGroupMsgReq();
        req.sid = ChatUtils.getGroupSid(task.message.chatId);
        // groupVersion is the group's stored timestamp from GroupDbUtils.
        req.groupVersion = GroupDbUtils.getTimestamp(this.context, req.sid);
        req.seq = task.message.seq;
        req.msgType = toProtocolType(task.message.content);
        OfflineChatRecord body = new OfflineChatRecord();
        body.secondString = task.message.content;
        // The payload repeats the seq in firstInt next to the text.
        body.firstInt = task.message.seq;
        byte[] bodyBytes = new byte[body.size2()];
        ByteBuffer buf = ByteBuffer.wrap(bodyBytes);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        body.marshall(buf);
        req.payload = bodyBytes;
        // 517507 is also the uri that alertMissedAck reports for missed group acks.
        this.connection.send(ProtoPacker.pack(517507, req));
    }

    /**
     * Posting moves status changes onto the handler thread, so they are applied in order with
     * sends and resend checks.
     */
    private void postStatusUpdate(MessageKey key, int status, int serverSeq, long groupMsgPreSendTime, long groupMsgSendTime) {
        this.handler.post(new StatusUpdateTask(this, key, status, serverSeq, groupMsgPreSendTime, groupMsgSendTime));
    }

    /**
     * For acks that carry no server seq and no group times; both are passed as 0.
     */
    private void postStatus(MessageKey key, int status) {
        postStatusUpdate(key, status, 0, 0, 0);
    }

    /**
     * Group acks carry send times but no server seq.
     */
    private void postStatusWithTime(MessageKey key, int status, long groupMsgPreSendTime, long groupMsgSendTime) {
        postStatusUpdate(key, status, 0, groupMsgPreSendTime, groupMsgSendTime);
    }

    /**
     * Removes the key from both pending collections, which ends its resends. The result is applied
     * only when a task was pending and its status differs, so a duplicate or unknown ack does
     * nothing. Missed-call messages change status in memory only. For other messages the server
     * seq is stored, group times are applied only when valid, the row is updated, and statuses 13
     * and 14 add a notice message to the chat.
     */
    final void updateMessageStatus(MessageKey key, int status, int serverSeq, long groupMsgPreSendTime, long groupMsgSendTime) {
        SendTask task;
        synchronized (this.lock) {
            this.pendingKeys.remove(key);
            task = (SendTask) this.pendingTasks.remove(key);
        }
        if (task != null && task.message.status != status) {
            task.message.status = status;
            if (!(task.message instanceof YYMissCallMessage)) {
                boolean needCache = false;
                task.message.serverSeq = serverSeq;
                if (ChatUtils.isGroupChatId(task.message.chatId)) {
                    if (isValidGroupSendTime(groupMsgPreSendTime, groupMsgSendTime)) {
                        task.message.groupPreTime = groupMsgPreSendTime;
                        task.message.time = groupMsgSendTime;
                        needCache = true;
                    } else {
                        BigoLog.error("bigo-message", "invaild groupmsg cur time:(" + task.message.toString() + ") in sendtime(" + groupMsgSendTime + ")");
                    }
                }
                MessageDbUtils.updateMessage(this.context, task.message);
                if (status == 13) {
                    saveNotFriendNotice(task.message.chatId);
                } else if (status == 14) {
                    saveMsgAckNotice(task.message.chatId, task.message.content);
                }
                // Only group messages whose send times were accepted are cached through the
                // callback, after the database update.
                if (needCache) {
                    this.callback.cacheGroupMessage(task.message);
                }
            }
        }
    }

    /**
     * Accepts a group send time in milliseconds only when it is positive and, if a login timestamp
     * is known, within 31536000 seconds (365 days) of it. Example: login 1700000000 s and send
     * time 1700000500000 ms give 1700000500 s, which is 500 s apart and therefore valid. The
     * pre-send time is only logged.
     */
    private boolean isValidGroupSendTime(long preGroupMsgSendTime, long GroupMsgSendTime) {
        if (GroupMsgSendTime <= 0) {
            BigoLog.error("bigo-message", "isVaildGroupMessageSendTime false for pretime(" + preGroupMsgSendTime + ") sendtime(" + GroupMsgSendTime + ")");
            return false;
        }
        int lastLoginTs = this.config.getLoginTimestamp();
        if (lastLoginTs != 0) {
            // Converts milliseconds to seconds so the value can be compared with the login
            // timestamp.
            int tm = (int) (GroupMsgSendTime / 1000);
            BigoLog.verbose("bigo-message", "isVaildGroupMessageSendTime recvSendtime(" + tm + ") loginTS(" + lastLoginTs + ")");
            if (Math.abs(tm - lastLoginTs) > 31536000) {
                BigoLog.error("bigo-message", "isVaildGroupMessageSendTime false loginTs(" + lastLoginTs + ")");
                return false;
            }
        }
        return true;
    }

    /**
     * Stores an incoming notice with empty text and status 13 in the chat; an insert failure is
     * only printed. The pending notification is updated unless chatId equals callback.getSid().
     */
    private void saveNotFriendNotice(long chatId) {
        BigoLog.error("bigo-message", "saveMsgAckNotFriendAsYYNoticeMessage chatId=" + chatId);
        YYNoticeMessage msg = new YYNoticeMessage();
        msg.uid = ChatUtils.getLowInt(chatId);
        msg.direction = 0;
        msg.status = 13;
        msg.time = System.currentTimeMillis();
        msg.chatId = chatId;
        msg.seq = 0;
        msg.setText("");
        try {
            MessageDbUtils.insertMessageInChat(this.context, msg, msg.chatId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e2) {
            e2.printStackTrace();
        }
        if (msg.chatId != this.callback.getSid()) {
            this.callback.updatePendingNotify(msg);
        }
    }

    /**
     * Works like saveNotFriendNotice, but uses status 14 and keeps the original message text as
     * the notice text.
     */
    private void saveMsgAckNotice(long chatId, String content) {
        YYNoticeMessage msg = new YYNoticeMessage();
        msg.uid = ChatUtils.getLowInt(chatId);
        msg.direction = 0;
        msg.status = 14;
        msg.time = System.currentTimeMillis();
        msg.chatId = chatId;
        msg.seq = 0;
        msg.setText(content);
        try {
            MessageDbUtils.insertMessageInChat(this.context, msg, msg.chatId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e2) {
            e2.printStackTrace();
        }
        if (msg.chatId != this.callback.getSid()) {
            this.callback.updatePendingNotify(msg);
        }
    }

    /**
     * Decodes acks in little-endian order, skipping the packet header when needUnmarshall is set,
     * and dispatches on uri. Status results are posted to the handler thread; parse failures are
     * dropped.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean needUnmarshall) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (needUnmarshall) {
            ProtoPacker.skipHeader(data);
        }
        if (uri == 3616) {
            ChatSeqWithPriority ack = new ChatSeqWithPriority();
            try {
                ack.unmarshall(data);
                BigoLog.info("bigo-message", "MsgSender.removeSend ack normal seq=" + ack.seq + ",sendAck:" + (int) ack.ackType);
                MessageKey key = new MessageKey();
                key.uid = ack.uid;
                key.seq = ack.seq;
                key.prevSeq = -1;
                // ackType 1 maps to status 13 and ackType 2 to status 14, both of which add
                // notices in updateMessageStatus; every other value maps to status 3.
                switch (ack.ackType) {
                    case 1:
                        postStatus(key, 13);
                        return;
                    case 2:
                        postStatus(key, 14);
                        return;
                    default:
                        postStatus(key, 3);
                        return;
                }
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
        } else if (uri == 5920) {
            SendChatMsgSeqAck ack2 = new SendChatMsgSeqAck();
            try {
                ack2.unmarshall(data);
                MessageKey key2 = new MessageKey();
                key2.uid = ack2.uid;
                key2.seq = ack2.seq;
                key2.prevSeq = ack2.prevSeq;
                // Unlike the 3616 path, this ack carries prevSeq and the server seq, and an
                // unknown ackType posts no status.
                switch (ack2.ackType) {
                    case 0:
                        BigoLog.verbose("bigo-message", "send succeed for acked, seq:" + key2.seq);
                        postStatusUpdate(key2, 3, ack2.serverSeq, 0, 0);
                        break;
                    case 1:
                        postStatusUpdate(key2, 13, ack2.serverSeq, 0, 0);
                        break;
                    case 2:
                        postStatusUpdate(key2, 14, ack2.serverSeq, 0, 0);
                        break;
                    default:
                        BigoLog.warn("bigo-message", "MsgSender unrecognized send ack " + (int) ack2.ackType);
                        break;
                }
                // The ack uid, taken as an unsigned long, serves as the chatId for the sequence
                // caches.
                long sid = ChatUtils.toUnsignedLong(ack2.uid);
                if (!this.ackSeqs.containsKey(Long.valueOf(sid))) {
                    this.ackSeqs.put(Long.valueOf(sid), Integer.valueOf(ChatUtils.getAckSeq(this.context, sid)));
                }
                int currentAckSeq = this.ackSeqs.get(Long.valueOf(sid)).intValue();
                // Only a larger server seq advances the ack seq, and it also resets the next send
                // seq to serverSeq + 1, whatever the ackType was. Example: cached ack 40 and
                // serverSeq 45 store ack 45 and send seq 46, so the next message gets seq 46 and
                // prevSeq 45.
                if (ack2.serverSeq > currentAckSeq) {
                    // Locks this, the same monitor that nextSendSeq and nextSeqPair hold, so an
                    // allocation on another thread does not interleave with the reset.
                    synchronized (this) {
                        this.ackSeqs.put(Long.valueOf(sid), Integer.valueOf(ack2.serverSeq));
                        ChatUtils.setAckSeq(this.context, sid, ack2.serverSeq);
                        if (!this.sendSeqs.containsKey(Long.valueOf(sid))) {
                            this.sendSeqs.put(Long.valueOf(sid), Integer.valueOf(ChatUtils.getSendSeq(this.context, sid)));
                        }
                        this.sendSeqs.put(Long.valueOf(sid), Integer.valueOf(ack2.serverSeq + 1));
                        ChatUtils.setSendSeq(this.context, sid, this.sendSeqs.get(Long.valueOf(sid)).intValue());
                    }
                    return;
                }
                BigoLog.warn("bigo-message", "MsgSender new ack seq is smaller newSeq=" + ack2.serverSeq + ", ackSeq=" + currentAckSeq);
                return;
            } catch (InvalidProtocolData e4) {
                return;
            }
        } else if (uri == 5408) {
            return;
        } else {
            // Force-offline notify: its uid and seq, with prevSeq -1, mark the matching task with
            // status 3.
            if (uri == 436) {
                ForceOfflineNotify fObe = new ForceOfflineNotify();
                try {
                    fObe.unmarshall(data);
                } catch (InvalidProtocolData e5) {
                    e5.printStackTrace();
                    return;
                }
                BigoLog.info("bigo-message", "MsgSender.removeSend ack force offline seq=" + fObe.seq);
                MessageKey key3 = new MessageKey();
                key3.uid = fObe.uid;
                key3.seq = fObe.seq;
                key3.prevSeq = -1;
                postStatus(key3, 3);
                return;
            } else if (uri == 517763) {
                SendGroupMsgRes groupSendAck = new SendGroupMsgRes();
                try {
                    groupSendAck.unmarshall(data);
                    BigoLog.info("bigo-message", "MsgSender.removeSend ack group seq=" + groupSendAck.seq + " res=" + groupSendAck.resCode);
                    int statusOut = 0;
                    MessageKey key4 = new MessageKey();
                    key4.seq = groupSendAck.seq;
                    key4.uid = -1;
                    key4.prevSeq = -1;
                    // resCode 200 or 453 gives status 3 and anything else gives status 5; the
                    // server's pre-send and send times are passed on to isValidGroupSendTime.
                    if (groupSendAck.resCode == 200 || groupSendAck.resCode == 453) {
                        statusOut = 1;
                    }
                    if (statusOut != 0) {
                        statusOut = 3;
                    } else {
                        statusOut = 5;
                    }
                    postStatusWithTime(key4, statusOut, groupSendAck.preSendTime, groupSendAck.sendTime);
                    return;
                } catch (InvalidProtocolData e6) {
                    e6.printStackTrace();
                    return;
                }
            } else if (uri == 5507) {
                DetectGroupMsgRes detectAck = new DetectGroupMsgRes();
                try {
                    detectAck.unmarshall(data);
                    MessageKey key5 = new MessageKey();
                    key5.seq = detectAck.seq;
                    key5.uid = -1;
                    key5.prevSeq = -1;
                    BigoLog.info("bigo-message", "MsgSender.removeSend ack group seq=" + detectAck.seq + " res=" + detectAck.resCode);
                    // The uri variable is reused to hold the status: 3 for resCode 200, otherwise
                    // 5.
                    if (detectAck.resCode != 200) {
                        uri = 5;
                    } else {
                        uri = 3;
                    }
                    postStatus(key5, uri);
                    return;
                } catch (InvalidProtocolData e7) {
                    e7.printStackTrace();
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Reports one missed-ack alert per timed-out task, and only when the alert manager is enabled;
     * a null or empty list does nothing.
     */
    private void alertTimedOut(List<SendTask> timedOutTasks) {
        if (timedOutTasks != null && timedOutTasks.size() != 0) {
            if (this.callback.getAlertManager().isEnabled()) {
                for (SendTask timedOutTask : timedOutTasks) {
                    alertMissedAck(timedOutTask);
                }
            }
        }
    }

    /**
     * Builds a reportable MISSED_ACK alert, typed by chat kind and tagged with the request uri the
     * sender used, with a 300000 ms timeout.
     */
    private void alertMissedAck(SendTask task) {
        if (task != null) {
            boolean isGroup = ChatUtils.isGroupChatId(task.message.chatId);
            ProtocolAlertEvent.ProtocolAlertType type = isGroup ? ProtocolAlertEvent.ProtocolAlertType.MESSAGE_GROUP : ProtocolAlertEvent.ProtocolAlertType.MESSAGE_1V1;
            ProtocolAlertEvent alert = new ProtocolAlertEvent(type, ProtocolAlertEvent.ProtocolAlertErrorType.MISSED_ACK, isGroup ? 517507 : 3360);
            alert.setReportable(true);
            alert.setTimeout(300000L);
            this.callback.getAlertManager().report(alert);
        }
    }
}
