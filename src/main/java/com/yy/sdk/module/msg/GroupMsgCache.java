/*
 * Keeps group chat messages per sid and delivers a message only when its groupPreTime links to the
 * last delivered time, so gaps are found and filled by missed-message requests. Most public entry
 * points post a task to the main handler, and those tasks then work on the shared maps below.
 * handleMessage checks the message against the last text time, inserts it in time order and
 * delivers the linked prefix. It then requests the range before the first unlinked message.
 * handleResendMessages retries those requests and, once one is answered or has run its course,
 * delivers what it can. waitFetchOfflineMsg parks sids until enableOnlineHandle replays their
 * messages.
 */
package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.protocol.ProtoSession;
import com.yy.sdk.protocol.groupchat.GroupDataPush;
import com.yy.sdk.protocol.groupchat.PMediaGroupListRes;
import com.yy.sdk.protocol.groupchat.PMediaTimeReq;
import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Vector;

public class GroupMsgCache {
    /**
     * Upper bound on messages asked for in each missed-message request; requestMissed passes the
     * same value as a literal.
     */
    private static final short MISSED_MSG_LIMIT = 150;
    /**
     * Used as the capacity argument when protoSession is registered, in the constructor and again
     * in reset.
     */
    private static final int CACHE_SIZE = 100;
    /**
     * handleResendMessages compares retryCount with these steps, and adds one to it on each pass.
     * Starting from 3, as set in requestMissed, an unanswered entry is re-sent on its 18th and
     * 38th pass. It is dropped on its 57th pass, when the count reaches MAX_RESEND_COUNT.
     */
    private static final int RESEND_STEP_1 = 20;
    private static final int RESEND_STEP_2 = 40;
    private static final int MAX_RESEND_COUNT = 60;
    /**
     * Same value as the literal delay that waitFetchOfflineMsg uses for fetchTimeoutRunnable.
     */
    private static final int WAIT_FETCH_TIMEOUT_MS = 1000;
    private static final int DEFAULT_RESEND_STEP = 20;
    AppConfig accountInfo;
    Context context;
    private ProtoSession protoSession;
    GroupMsgManager sender;
    SignalMsgHandler listener;
    MessageManager msgCallback;
    /**
     * Per sid, messages held back because their groupPreTime does not link to the last delivered
     * time. insertSorted keeps each list in ascending time with no two equal times.
     */
    Map<Long, Vector<YYMessage>> messageCache;
    /**
     * Per sid, the time of the last delivered text message, mirrored to GroupDbUtils. A missing
     * value, 0 or -1 makes isMessageValid treat the next message as a new baseline.
     */
    Map<Long, Long> lastTextTimes;
    /**
     * At most one posted runnable per key, so that cancelTask can take it off the handler again.
     */
    HashMap<Long, Runnable> pendingTasks = new HashMap();
    /**
     * A value of 0 means the counter is not seeded yet; see nextSeqId.
     */
    public int nextSeq = 0;
    /**
     * Outstanding missed-message requests keyed by their seq id. handleResendMessages replaces the
     * whole map on each pass.
     */
    Map<Integer, ResendEntry> resendMap = new HashMap();
    /**
     * Keeps scheduleResend from queueing resendRunnable again while this is set; reset clears it.
     */
    boolean resendScheduled = false;
    private Runnable resendRunnable = new ResendCheckTask(this);
    /**
     * Messages parked per sid while that sid is in waitingSids.
     */
    Map<Long, Vector<YYMessage>> pendingMessages;
    /**
     * Sids waiting for offline messages; only the key set is read, and every value stored here is
     * 0.
     */
    Map<Long, Integer> waitingSids = new HashMap();
    Runnable fetchTimeoutRunnable = new FetchTimeoutTask(this);
    /**
     * Sids already given a DelayedCheckTask; scheduleCheck posts only for sids not in this list.
     */
    List<Long> scheduledSids;
    /**
     * Per-sid count of handled messages, which maybeRefreshTs uses to decide when to request fresh
     * timestamps.
     */
    private Map<Long, Integer> updateCounters;

    public GroupMsgCache(GroupMsgManager sender, Context context, AppConfig accountInfo, MessageManager unc) {
        this.sender = sender;
        this.context = context;
        this.accountInfo = accountInfo;
        this.msgCallback = unc;
        this.messageCache = new HashMap();
        this.pendingMessages = new HashMap();
        this.lastTextTimes = new HashMap();
        this.scheduledSids = new ArrayList();
        this.updateCounters = new HashMap();
        this.protoSession = new ProtoSession();
        this.protoSession.register(519811, (int) CACHE_SIZE);
    }

    /**
     * Cancels both queued runnables and clears the per-sid maps, then re-registers the session.
     * resendMap, pendingTasks and scheduledSids are left as they are.
     */
    public void reset() {
        BigoLog.debug("bigo-message", "GroupMsgCache reset.");
        // Cleared together with removeCallbacks so that the next scheduleResend can post again.
        this.resendScheduled = false;
        MainHandler.getHandler().removeCallbacks(this.resendRunnable);
        MainHandler.getHandler().removeCallbacks(this.fetchTimeoutRunnable);
        this.messageCache.clear();
        this.pendingMessages.clear();
        this.lastTextTimes.clear();
        this.updateCounters.clear();
        this.waitingSids.clear();
        this.protoSession.unregister(519811);
        this.protoSession.register(519811, (int) CACHE_SIZE);
    }

    public void setListener(SignalMsgHandler sl) {
        this.listener = sl;
    }

    public void addMessage(YYMessage msg, long sid) {
        MainHandler.getHandler().post(new AddMessageTask(this, msg, sid));
    }

    /**
     * Invalid messages are dropped but still count toward the delayed check and the periodic
     * timestamp refresh.
     */
    final void handleMessage(YYMessage msg, long sid) {
        if (isMessageValid(msg, sid)) {
            checkMessageCache(msg, sid);
        }
        scheduleCheck(sid, 30000);
        maybeRefreshTs(sid);
    }

    public void requestMissedMessages(long sid) {
        MainHandler.getHandler().post(new RequestMissedTask(this, sid));
    }

    public void handleMissedRes(PMediaGroupListRes r) {
        MainHandler.getHandler().post(new HandleMissedResTask(this, r));
    }

    /**
     * Returns true when each entry's sid equals the account uid, including for an empty list.
     */
    private boolean isAllFromSelf(PMediaGroupListRes r) {
        for (GroupDataPush item : r.groupList) {
            if (item.sid != this.accountInfo.getUid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * put replaces an earlier entry for the same key without removing its callback. Callers that
     * need the old runnable stopped call cancelTask first, as cacheGroupMessages does.
     */
    public void postTask(Runnable r, long sid) {
        this.pendingTasks.put(Long.valueOf(sid), r);
        MainHandler.getHandler().post(r);
    }

    public void cancelTask(long sid) {
        Runnable r = (Runnable) this.pendingTasks.remove(Long.valueOf(sid));
        if (r != null) {
            MainHandler.getHandler().removeCallbacks(r);
        }
    }

    public void cacheGroupMessages(PMediaGroupListRes r, long sid) {
        // The key is built the same way as the sid in HandleMissedResTask, from resCode and
        // groupId.
        long chatId = ChatUtils.makeLong(r.resCode, r.groupId);
        CacheGroupMessagesTask out = new CacheGroupMessagesTask(this, chatId, r, sid);
        cancelTask(chatId);
        postTask(out, chatId);
    }

    public void handleHistoryRes(PMediaGroupListRes r, ServiceCallback cb) {
        MainHandler.getHandler().post(new HandleHistoryResTask(this, r, cb));
    }

    private int randomUpdateTsCount() {
        // nextInt(5) gives 0 to 4, so the count is in the range 8 to 12.
        int count = new Random(System.currentTimeMillis()).nextInt(5) + 8;
        BigoLog.verbose("bigo-message", "GroupMsgCache getRandomUpdateTsCount count:" + count + ")");
        return count;
    }

    /**
     * The counter starts at 1 and grows by one per handled message. A request is sent whenever the
     * counter is a multiple of a freshly drawn 8 to 12. For example, counter 10 with draw 10
     * requests, while counter 10 with draw 12 does not. The interval therefore varies rather than
     * being fixed.
     */
    private void maybeRefreshTs(long sid) {
        if (!this.updateCounters.containsKey(Long.valueOf(sid))) {
            this.updateCounters.put(Long.valueOf(sid), Integer.valueOf(1));
        }
        Integer counter = (Integer) this.updateCounters.get(Long.valueOf(sid));
        if (counter.intValue() % randomUpdateTsCount() == 0) {
            requestMissedMessages(sid);
        }
        this.updateCounters.put(Long.valueOf(sid), Integer.valueOf(counter.intValue() + 1));
    }

    /**
     * Posts at most one delayed check per sid that is in scheduledSids; repeat calls for a listed
     * sid do nothing.
     */
    private void scheduleCheck(long sid, int delay) {
        if (!this.scheduledSids.contains(Long.valueOf(sid))) {
            this.scheduledSids.add(Long.valueOf(sid));
            MainHandler.getHandler().postDelayed(new DelayedCheckTask(this, sid), (long) delay);
        }
    }

    /**
     * Returns null when the sid has no stored last text time or it is 0, in which case
     * RequestMissedTask sends nothing. The request's netType takes a fresh sequence id.
     */
    final PMediaTimeReq buildGroupMsgRequest(long sid) {
        PMediaTimeReq req = null;
        int appId = ChatUtils.getGroupSid(sid);
        int myUid = GroupDbUtils.getTimestamp(this.context, appId);
        Long lastTs = (Long) this.lastTextTimes.get(Long.valueOf(sid));
        if (!(lastTs == null || lastTs.longValue() == 0)) {
            req = new PMediaTimeReq();
            req.appId = appId;
            req.uid = myUid;
            req.netType = nextSeqId();
            req.timestamp = lastTs.longValue();
        }
        return req;
    }

    /**
     * The last text time comes from memory first, then from GroupDbUtils, and a nonzero stored
     * value is cached. On every path that returns true, lastTextTimes holds an entry for sid,
     * which checkMessageCache relies on when it unboxes. When the time is unknown (0 or -1), this
     * message becomes the new baseline. Its groupPreTime is forced to 0 so it is delivered, held
     * messages for the sid are discarded, and the time is saved. Otherwise the message must be
     * strictly newer: with a last time of 500, time 500 is rejected and 501 passes.
     */
    private boolean isMessageValid(YYMessage msg, long sid) {
        boolean result = true;
        int groupSid = ChatUtils.getGroupSid(sid);
        long lastTextMsgTs = 0;
        if (this.lastTextTimes.containsKey(Long.valueOf(sid))) {
            lastTextMsgTs = ((Long) this.lastTextTimes.get(Long.valueOf(sid))).longValue();
        } else {
            lastTextMsgTs = GroupDbUtils.getLastTextMsgTs(this.context, groupSid);
            if (lastTextMsgTs != 0) {
                this.lastTextTimes.put(Long.valueOf(sid), Long.valueOf(lastTextMsgTs));
            }
        }
        BigoLog.verbose("bigo-message", "GroupMsgCache isYYMessageValid sid:" + (((long) groupSid) & 4294967295L) + " , groupPreTime:" + msg.groupPreTime + " , time:" + msg.time + " , lastTextMsgTs:" + lastTextMsgTs);
        if (lastTextMsgTs != 0 && lastTextMsgTs != -1) {
            result = lastTextMsgTs < msg.time;
        } else {
            lastTextMsgTs = msg.time;
            msg.groupPreTime = 0;
            this.messageCache.remove(Long.valueOf(sid));
            this.lastTextTimes.put(Long.valueOf(sid), Long.valueOf(msg.time));
            GroupDbUtils.setLastTextMsgTs(this.context, groupSid, lastTextMsgTs);
        }
        if (!result) {
            BigoLog.error("bigo-message", "isYYMessageValid return not valid lastTextMsgTs:" + lastTextMsgTs + ", msgtime:" + msg.time);
        }
        return result;
    }

    /**
     * Walks past every entry whose time is not above the new one and inserts after them, so the
     * list stays ascending. If any entry has the same time, the message is not added. For example,
     * with times [10,20,30], time 25 goes in at index 2, and time 20 is dropped. The list is
     * returned either way.
     */
    private Vector<YYMessage> insertSorted(YYMessage msg, long sid) {
        Vector<YYMessage> msgVect = (Vector) this.messageCache.get(Long.valueOf(sid));
        if (msgVect == null) {
            msgVect = new Vector();
            this.messageCache.put(Long.valueOf(sid), msgVect);
        }
        int size = msgVect.size();
        boolean same = false;
        int i = 0;
        while (i < size && msg.time >= ((YYMessage) msgVect.get(i)).time) {
            if (msg.time == ((YYMessage) msgVect.get(i)).time) {
                same = true;
            }
            i++;
        }
        if (!same) {
            msgVect.insertElementAt(msg, i);
        }
        return msgVect;
    }

    /**
     * Delivers held messages from the front for as long as each one links to the current last
     * time, advancing that time at each step. For example, with a last time of 100 and held
     * messages (pre 100, t 150), (pre 150, t 180) and (pre 200, t 250), the first two are
     * delivered and the last time becomes 180. The third stays held and is requested.
     */
    private boolean checkMessageCache(YYMessage msg, long sid) {
        Vector<YYMessage> toremove = new Vector();
        Vector<YYMessage> msgVect = insertSorted(msg, sid);
        long lastTextMsgTs = ((Long) this.lastTextTimes.get(Long.valueOf(sid))).longValue();
        long dtime = 0;
        Iterator it = msgVect.iterator();
        while (it.hasNext()) {
            YYMessage vmsg = (YYMessage) it.next();
            BigoLog.verbose("bigo-message", "GroupMsgCache checkMessageCache one groupPreTime:" + vmsg.groupPreTime + ", lastTime:" + lastTextMsgTs);
            // A groupPreTime of 0 always links; isMessageValid sets it for baseline messages.
            if (vmsg.groupPreTime == lastTextMsgTs || vmsg.groupPreTime == 0) {
                // Messages from this account advance the chain but are neither saved nor
                // dispatched.
                if (vmsg.uid != this.accountInfo.getUid()) {
                    if (vmsg.isSignalMsg()) {
                        this.listener.dispatchSignal(vmsg.signalData);
                    } else {
                        this.sender.saveMessage(vmsg, sid);
                    }
                }
                this.lastTextTimes.put(Long.valueOf(sid), Long.valueOf(vmsg.time));
                lastTextMsgTs = vmsg.time;
                dtime = vmsg.time;
                // Removal is deferred until after the loop, because removing from the Vector while
                // its fail-fast iterator is open would throw ConcurrentModificationException.
                toremove.add(vmsg);
            } else {
                break;
            }
        }
        // A dtime of 0 means nothing was delivered, so the stored timestamp is left untouched.
        if (dtime != 0) {
            GroupDbUtils.setLastTextMsgTs(this.context, ChatUtils.getGroupSid(sid), dtime);
        }
        it = toremove.iterator();
        while (it.hasNext()) {
            msgVect.remove((YYMessage) it.next());
        }
        BigoLog.verbose("bigo-message", "GroupMsgCache checkMessageCache msgVector size:" + msgVect.size() + ", lastTime:" + lastTextMsgTs);
        // The head of what remains is the oldest message after a gap, so the request covers the
        // time from the last delivered message up to its time.
        if (msgVect.size() > 0) {
            requestMissed((YYMessage) msgVect.get(0), lastTextMsgTs);
        } else {
            this.messageCache.remove(Long.valueOf(sid));
            scheduleCheck(sid, 30000);
        }
        BigoLog.verbose("bigo-message", "GroupMsgCache checkMessageCache mMessageCacheMap size:" + this.messageCache.size());
        // While any sid still holds messages, the resend loop is kept running.
        if (this.messageCache.size() > 0) {
            scheduleResend();
        }
        return true;
    }

    /**
     * Skips the request if an entry already exists for the same message. An entry for another
     * message in the same chat is replaced, so each chat keeps at most one outstanding request. An
     * upper time of 0 sends nothing. A new entry starts at retryCount 3, which sets when the
     * resend steps fire.
     */
    final void requestMissed(YYMessage msg, long upper) {
        long resendSid = 0;
        for (Entry<Integer, ResendEntry> entry : this.resendMap.entrySet()) {
            if (((ResendEntry) entry.getValue()).message.equals(msg)) {
                BigoLog.verbose("bigo-message", "GroupMsgCache requestGetMissedMessage but return msg time:" + msg.time + ", msg chatId:" + msg.chatId);
                return;
            } else if (((ResendEntry) entry.getValue()).message.chatId == msg.chatId) {
                resendSid = ((ResendEntry) entry.getValue()).seq;
            }
        }
        if (upper == 0) {
            BigoLog.error("bigo-message", "GroupMsgCache requestGetMissedMessage lastTime == 0");
            return;
        }
        // A resendSid of 0 means no earlier entry for this chat was found.
        if (resendSid != 0) {
            this.resendMap.remove(Integer.valueOf((int) resendSid));
        }
        ResendEntry entry2 = new ResendEntry();
        entry2.message = msg;
        entry2.seq = nextSeqId();
        entry2.retryCount = 3;
        entry2.requestTime = upper;
        entry2.resReceived = false;
        this.resendMap.put(Integer.valueOf(entry2.seq), entry2);
        this.sender.requestMissedMessage(msg.chatId, upper, msg.time, entry2.seq, (short) 150);
    }

    /**
     * The first call seeds the counter from the current time truncated to int; each call then
     * returns the value and moves it up by one. For example, a seed of 12345 returns 12345, then
     * 12346.
     */
    public int nextSeqId() {
        if (this.nextSeq == 0) {
            this.nextSeq = (int) System.currentTimeMillis();
        }
        int i = this.nextSeq;
        this.nextSeq = i + 1;
        return i;
    }

    /**
     * Returns the chatIds of requests still pending after this pass. An entry leaves the map once
     * it has been answered or its retryCount reaches MAX_RESEND_COUNT. At that point its message
     * is taken out of the cache and saved unless it was sent by this account. Held messages that
     * follow it by groupPreTime are then delivered, giving up on whatever was missing before it.
     */
    final List<Long> handleResendMessages() {
        List<Long> resendSids = new LinkedList();
        List<ResendEntry> toRemove = new LinkedList();
        Map<Integer, ResendEntry> newMap = new HashMap();
        for (Entry<Integer, ResendEntry> entry : this.resendMap.entrySet()) {
            ResendEntry ent = (ResendEntry) entry.getValue();
            if (ent.resReceived) {
                ent.retryCount = 0;
                BigoLog.verbose("bigo-message", "GroupMsgCache handleResendMessages recv Res sid:" + (((long) ChatUtils.getGroupSid(ent.message.chatId)) & 4294967295L));
            } else if (ent.retryCount == RESEND_STEP_1) {
                BigoLog.verbose("bigo-message", "GroupMsgCache handleResendMessages resend 1 sid:" + (((long) ChatUtils.getGroupSid(ent.message.chatId)) & 4294967295L));
                this.sender.requestMissedMessage(ent.message.chatId, ent.requestTime, ent.message.time, ent.seq, (short) MISSED_MSG_LIMIT);
            } else if (ent.retryCount == RESEND_STEP_2) {
                BigoLog.verbose("bigo-message", "GroupMsgCache handleResendMessages resend 2 sid:" + (((long) ChatUtils.getGroupSid(ent.message.chatId)) & 4294967295L));
                this.sender.requestMissedMessage(ent.message.chatId, ent.requestTime, ent.message.time, ent.seq, (short) MISSED_MSG_LIMIT);
            }
            ent.retryCount++;
            if (ent.retryCount >= MAX_RESEND_COUNT || ent.resReceived) {
                BigoLog.verbose("bigo-message", "GroupMsgCache handleResendMessages resend timeout or recv Res sid:" + (((long) ChatUtils.getGroupSid(ent.message.chatId)) & 4294967295L) + ", recRes:" + ent.resReceived);
                toRemove.add(ent);
            } else {
                newMap.put((Integer) entry.getKey(), ent);
                resendSids.add(Long.valueOf(ent.message.chatId));
            }
        }
        // The new map is assigned only after the loop, because the loop is iterating resendMap.
        this.resendMap = newMap;
        for (ResendEntry it : toRemove) {
            if (it.message != null) {
                Vector<YYMessage> vector = (Vector) this.messageCache.get(Long.valueOf(it.message.chatId));
                if (vector != null) {
                    vector.remove(it.message);
                    if (it.message.uid != this.accountInfo.getUid()) {
                        this.sender.saveMessage(it.message, it.message.chatId);
                    }
                    // The given-up message's time becomes the base of the chain. For example, for
                    // a head at t 300, a held message with pre 300 is delivered next. Unlike
                    // checkMessageCache, this chain does not accept a groupPreTime of 0.
                    long lastTs = it.message.time;
                    Vector<YYMessage> dmessage = new Vector();
                    Iterator it_vect = vector.iterator();
                    while (it_vect.hasNext()) {
                        YYMessage vmsg = (YYMessage) it_vect.next();
                        if (vmsg.groupPreTime == lastTs) {
                            if (vmsg.uid != this.accountInfo.getUid()) {
                                if (vmsg.isSignalMsg()) {
                                    this.listener.dispatchSignal(vmsg.signalData);
                                } else {
                                    this.sender.saveMessage(vmsg, it.message.chatId);
                                }
                            }
                            lastTs = vmsg.time;
                            dmessage.add(vmsg);
                        } else {
                            break;
                        }
                    }
                    it_vect = dmessage.iterator();
                    while (it_vect.hasNext()) {
                        vector.remove((YYMessage) it_vect.next());
                    }
                    // Written even when nothing followed the head, so the stored time moves to at
                    // least the head's time.
                    this.lastTextTimes.put(Long.valueOf(it.message.chatId), Long.valueOf(lastTs));
                    GroupDbUtils.setLastTextMsgTs(this.context, ChatUtils.getGroupSid(it.message.chatId), lastTs);
                    // An emptied list is dropped and the sid gets its delayed check.
                    if (vector.size() == 0) {
                        this.messageCache.remove(Long.valueOf(it.message.chatId));
                        scheduleCheck(it.message.chatId, 30000);
                    }
                }
            }
        }
        return resendSids;
    }

    /**
     * Posts resendRunnable after 100 ms only when the flag is clear. removeCallbacks first ensures
     * no earlier copy is still queued.
     */
    final void scheduleResend() {
        if (!this.resendScheduled) {
            MainHandler.getHandler().removeCallbacks(this.resendRunnable);
            MainHandler.getHandler().postDelayed(this.resendRunnable, 100);
            this.resendScheduled = true;
        }
    }

    /**
     * Cancels any earlier timeout so that only the latest wait counts. It marks as waiting every
     * key built from the GroupDbUtils sid to timestamp map, plus the given sids, then starts a new
     * 1000 ms timeout. A null set adds nothing extra.
     */
    public void waitFetchOfflineMsg(HashSet<Long> sids) {
        BigoLog.verbose("bigo-message", "GroupMsgCache waitFetchGroupOfflineMsg");
        MainHandler.getHandler().removeCallbacks(this.fetchTimeoutRunnable);
        for (Entry<Integer, Integer> entry : GroupDbUtils.getSidTimestampMap(this.context).entrySet()) {
            int sid = ((Integer) entry.getKey()).intValue();
            int ts = ((Integer) entry.getValue()).intValue();
            this.waitingSids.put(Long.valueOf(ChatUtils.makeLong(sid, ts)), Integer.valueOf(0));
        }
        if (sids != null) {
            for (Long sid2 : sids) {
                this.waitingSids.put(sid2, Integer.valueOf(0));
            }
        }
        MainHandler.getHandler().postDelayed(this.fetchTimeoutRunnable, 1000);
    }

    public void handleOfflineMsgs(HashSet<Long> sids) {
        MainHandler.getHandler().post(new HandleOfflineMsgsTask(this, sids));
    }

    final void enableOnlineHandle(long sid) {
        MainHandler.getHandler().post(new EnableOnlineTask(this, sid));
    }

    /**
     * Runs later on the main handler; the task only ever raises the stored time.
     */
    public void updateLastTime(long sid, long ts) {
        MainHandler.getHandler().post(new UpdateLastTimeTask(this, sid, ts));
    }

    /**
     * HistorySignalParser receives the decoded pieces and writes the matching notices.
     */
    void parseHistoryMsg(byte[] data) {
        SignalMsgHandler.dispatchSignalTo(data, new HistorySignalParser(this));
    }

    // A pending request for missed group messages, keyed by its sequence id.
    class ResendEntry {
        /**
         * The held message whose preceding gap this request covers; after a give-up it becomes the
         * new chain base.
         */
        YYMessage message;
        int seq;
        /**
         * Advanced once per handleResendMessages pass and compared against the resend steps.
         */
        int retryCount;
        /**
         * Lower time bound of the request, sent again with each retry.
         */
        long requestTime;
        /**
         * Set by HandleMissedResTask; the next pass then drops the entry and delivers.
         */
        boolean resReceived;

        private ResendEntry() {}
    }
}
