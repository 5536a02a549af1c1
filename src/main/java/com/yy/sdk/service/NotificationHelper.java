/*
 * Builds and posts Android status-bar notifications for new chat messages, missed calls, friend
 * events and chat-room states. Process-wide static switches, set through the setters, control
 * whether each notification shows and whether it sounds, vibrates or lights up. Each notify path
 * checks the global mute and the quiet-hours window, and usually the per-chat mute, before
 * building a NotificationCompat with defaults and a PendingIntent. It then posts under a fixed ID,
 * so a newer notification of one kind replaces the older one. Group-chat ringing is throttled
 * through chatRingHistory. The message, missed-call and friend paths end by scheduling a debounced
 * badge refresh through the shared BadgeUpdater on the main handler.
 */
package com.yy.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatSettingsDao;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityTex;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.app.ActivityLifecycleHelper;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.module.msg.MentionUtils;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.R;
import sg.bigo.content.CallLogProvider;
import sg.bigo.content.HistoryProvider;

public class NotificationHelper {
    /**
     * Master switch. When it is false, every path guarded by isNotifyMuted returns without posting
     * anything.
     */
    private static boolean notifyEnabled;
    private static boolean ringEnabled;
    private static boolean groupRingEnabled;
    private static boolean vibrateEnabled;
    private static boolean groupVibrateEnabled;
    private static boolean ledEnabled;
    /**
     * When false, new-message notifications show only counts, never the sender name or the message
     * text.
     */
    private static boolean showContentEnabled;
    /**
     * When true, isInQuietHours suppresses the guarded notifications from hour 0 up to, but not
     * including, hour 7 local time.
     */
    private static boolean nightModeEnabled;

    public static final String ACTION_OPEN_CHAT = "sg.bigo.OPEN_CHAT";
    public static final String ACTION_TABS = "sg.bigo.TABS";
    public static final String ACTION_OPEN_P2P_CHAT = "sg.bigo.OPEN_P2P_CHAT";
    public static final String ACTION_OPEN_CHATROOM_CALL = "sg.bigo.OPEN_CHATROOM_CALL";
    public static final String ACTION_OPEN_CHATROOM_RECENT = "sg.bigo.OPEN_CHATROOM_RECENT";
    public static final String ACTION_OPEN_CHATROOM_INCOMING_INVITE = "sg.bigo.OPEN_CHATROOM_INCOMING_INVITE";
    public static final String EXTRA_CHAT_ID = "extra_chat_id";
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_NEED_IGNORE = "extra_need_ignore";
    public static final String EXTRA_RESUME_CALL = "extra_resume_call";
    public static final String EXTRA_RESUME_CHATROOM_INCOMING_INVITE = "extra_resume_chatroom_incoming_invite";

    public static final String TAB_CHATS = "chats";
    public static final String TAB_KEYPAD = "keypad";
    public static final String TAB_CONTACTS = "contacts";

    /**
     * Used as the LED on and off durations in setLights, despite the vibrate names.
     */
    private static final int VIBRATE_ON_MS = 500;
    private static final int VIBRATE_OFF_MS = 1000;

    /**
     * Ten minutes in milliseconds. After a group chat has rung MAX_RING_REPEATS times, it can ring
     * again only once this long has passed since its last recorded ring.
     */
    private static final int RENOTIFY_INTERVAL_MS = 10 * 60 * 1000;
    private static final int MAX_RING_REPEATS = 3;

    /**
     * Each ID is the hashCode of a fixed string, so it stays stable across runs. Posting again
     * under the same ID replaces the earlier notification of that kind.
     */
    public static final int NOTIFY_ID_CHATROOM_KICKED = "sg.bigo.chatroom.kicked".hashCode();
    public static final int NOTIFY_ID_CHATROOM = "sg.bigo.chatroom".hashCode();
    public static final int NOTIFY_ID_CALLING = "sg.bigo.calling".hashCode();
    public static final int NOTIFY_ID_CALL_CHANGED = "sg.bigo.call_changed".hashCode();
    public static final int NOTIFY_ID_NEW_MESSAGE = "sg.bigo.new_message".hashCode();
    public static final int NOTIFY_ID_NEW_MISSCALL = "sg.bigo.new_misscall".hashCode();
    public static final int NOTIFY_ID_FRIEND_REQ = "sg.bigo.friend_req".hashCode();
    public static final int NOTIFY_ID_CALL_ENDED = "sg.bigo.call_ended".hashCode();
    public static final int NOTIFY_ID_CHATROOM_INCOMING_INVITE = "sg.bigo.chatroom.incoming_invite".hashCode();

    /**
     * Maps a group chat ID to a pair: the number of rings so far (first) and the time of the last
     * ring in milliseconds (second). It is a plain static HashMap shared by every caller. Only
     * group chats are ever added, in notifyNewMessage.
     */
    private static HashMap<Long, Pair<Integer, Long>> chatRingHistory = new HashMap<>();
    /**
     * Android vibrate pattern: wait 100 ms, then vibrate for 200 ms, played once.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{100, 200};
    /**
     * One shared Runnable. Each schedule or immediate call overwrites its Context before posting
     * it.
     */
    private static BadgeUpdater badgeUpdater = new BadgeUpdater();

    public static void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
        // Clearing the history makes every group chat count as never rung, so its next message
        // rings straight away under the new setting.
        chatRingHistory.clear();
    }

    public static void setRingEnabled(boolean enabled) {
        ringEnabled = enabled;
        // Also resets the group throttle, for the same reason as setNotifyEnabled.
        chatRingHistory.clear();
    }

    public static void setGroupRingEnabled(boolean enabled) {
        groupRingEnabled = enabled;
        chatRingHistory.clear();
    }

    public static void setVibrateEnabled(boolean enabled) {
        // The vibrate, LED, content and night-mode setters leave chatRingHistory untouched.
        vibrateEnabled = enabled;
    }

    public static void setGroupVibrateEnabled(boolean enabled) {
        groupVibrateEnabled = enabled;
    }

    public static void setLedEnabled(boolean enabled) {
        ledEnabled = enabled;

    }

    public static void setShowContentEnabled(boolean enabled) {
        showContentEnabled = enabled;
    }

    public static void setNightModeEnabled(boolean enabled) {
        nightModeEnabled = enabled;
    }

    public static int getCurrentHour() {
        // Returns 0 to 23 in the device's default time zone. isInQuietHours relies on this.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Any exception from the manager is swallowed, so cancelling an ID that was never posted has
     * no effect.
     */
    public static void cancelNotification(Context ctx, int notifyID) {
        NotificationManager nmgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nmgr.cancel(notifyID);
        } catch (Exception ignored) {
        }
    }

    public static void cancelAllNotifications(Context c) {
        NotificationManager nmgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        nmgr.cancelAll();
    }

    /**
     * Forgets one group chat's ring count, so its next message is treated as the first and may
     * ring.
     */
    public static void removeRingHistory(long chatId) {
        chatRingHistory.remove(chatId);
    }

    private static boolean isNotifyMuted() {
        return !notifyEnabled;
    }

    private static boolean isInQuietHours() {
        if (nightModeEnabled) {
            int hour = NotificationHelper.getCurrentHour();
            // Example: at hour 3 this returns true and notifications stay silent; at hour 7 it
            // returns false.
            return hour < 7 && hour >= 0;
        }
        return false;
    }

    private static boolean isChatMuted(Context context, long chatId) {
        // A chat is muted when its stored new-message setting is false.
        return !ChatSettingsDao.getNewMsgNotify(context, chatId);
    }

    /**
     * Order of checks: global mute and quiet hours, then per-chat mute, then the unread count.
     * Next the title, text and ticker are built, and sound and vibration are chosen (with
     * throttling for group chats). Finally the old message notification is replaced and a badge
     * refresh is scheduled. msg must be non-null, and for type 8 it must be a YYExpandMessage.
     */
    public static void notifyNewMessage(Context context, YYMessage msg) {
        BigoLog.verbose("bigo-biz", "notifyNewMessage notify:" + notifyEnabled + ", ring:" + NotificationHelper.ringEnabled + ", vibrate:" + vibrateEnabled + ", chatId=" + msg.chatId + ", seq=" + msg.seq);

        if (isNotifyMuted() || isInQuietHours()) {
            return;
        }

        if (isChatMuted(context, msg.chatId)) {
            // Muting a chat also drops its ring count, so once it is unmuted it rings as if new.
            chatRingHistory.remove(msg.chatId);
            return;
        }

        // chatIds is passed to countAllMessages to be filled. Its size then decides between the
        // single-chat layout and the summary layout, and which screen the tap opens.
        Set<Long> chatIds = new HashSet<Long>();
        final int unreadMessageCount = MessageDbUtils.countAllMessages(context, chatIds);
        if (unreadMessageCount <= 0) {
            // With nothing unread, any leftover message notification is removed instead of a new
            // one being posted.
            NotificationHelper.cancelNotification(context, NotificationHelper.NOTIFY_ID_NEW_MESSAGE);
            return;
        }

        String title = null;
        String text = null, ticker = null;
        String content = null, name = null, uidName = null;
        int msgtype = -1;

        if (!showContentEnabled) {
            // Content hidden: ticker, title and text use only the unread total and the number of
            // chats, and the later name and content work is skipped.
            ticker = context.getString(R.string.default_message_ticker, unreadMessageCount);
            title = context.getString(R.string.default_message_title);
            text = context.getString(R.string.default_message_text, chatIds.size(), unreadMessageCount);
        } else {
            // Group name fallback order: the stored group name, then the chat name, then a
            // template filled with the member count. A name carrying the group prefix goes through
            // getNameOrUnnamed.
            if (ChatUtils.isGroupChatId(msg.chatId)) {
                String grpName = GroupDbUtils.getGroupName(context, ChatUtils.getGroupSid(msg.chatId));
                name = (grpName == null || grpName.isEmpty()) ? ChatUtils.getChatName(context, msg.chatId) : grpName;
                if (name != null && !name.isEmpty()) {
                    if (GroupDbUtils.hasGroupPrefix(name)) {
                        name = GroupDbUtils.getNameOrUnnamed(context, name);
                    }
                } else {
                    name = context.getString(R.string.group_talk_name, ChatUtils.getMemberCount(context, msg.chatId));
                }
                // In a group, uidName is the sender, later used as the "sender: content" prefix.
                // It stays null when the contact is unknown.
                uidName = getContactDisplayName(context, msg.uid);
                uidName = (uidName == null ? null : uidName);
            } else {
                // One-on-one: the title is the contact name. For an unknown contact it becomes the
                // generic new-message string, and uidName stays null, so no prefix is added.
                name = getContactDisplayName(context, msg.uid); // chat from specific person
                if (name == null) {
                    uidName = name;
                    name = context.getString(R.string.new_message);
                }
            }

            // Type 0 keeps the text with emojis replaced. Types 1 to 6 show a label from the
            // message_type array at that index. Type 8 unwraps the expand message. Any other type
            // shows the raw content.
            msgtype = YYMessage.getMessageType(msg.content);
            content = msg.content;
            switch (msgtype) {
                case 0:
                    content = EmojiManager.replaceEmojis(context, msg.content);
                break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    Resources res = context.getResources();
                    String[] msgTypes = null;
                    if (res != null) {
                        msgTypes = res.getStringArray(R.array.message_type);
                    } else {
                        // Used only when Resources is null. Index 0 is empty because type 0 never
                        // reaches this branch.
                        String[] backup_msgtypes = {"", "[Photo]", "[Voice]", "[Video]", "[Notice]", "[Card]", "[Location]"};
                        msgTypes = backup_msgtypes;
                    }

                    // Guards against a resource array shorter than the type number. In that case
                    // the raw content is kept.
                    if (msgtype < msgTypes.length) {
                        content = msgTypes[msgtype];
                    }
                }
                break;
                case 8:
                    // Sub-type 3, and sub-type 4 when its entity's at-someone value is nonzero,
                    // also get mention tokens replaced with names. Every other sub-type gets only
                    // the emoji replacement.
                    if (((YYExpandMessage) msg).getType() == 3) {
                        content = ((YYExpandMessage) msg).getMsg();
                        content = EmojiManager.replaceEmojis(context, content);
                        content = MentionUtils.replaceMentionsWithNames(context, msg.chatId, content, false, true);
                    } else if (((YYExpandMessage) msg).getType() == 4) {
                        if (((YYExpandMessageEntityTex) ((YYExpandMessage) msg).getEntity()).getAtSomeone() == 0) {
                            content = ((YYExpandMessage) msg).getMsg();
                            content = EmojiManager.replaceEmojis(context, content);
                        } else {
                            content = ((YYExpandMessage) msg).getMsg();
                            content = EmojiManager.replaceEmojis(context, content);
                            content = MentionUtils.replaceMentionsWithNames(context, msg.chatId, content, false, true);
                        }
                    } else {
                        content = ((YYExpandMessage) msg).getMsg();
                        content = EmojiManager.replaceEmojis(context, content);
                    }
                break;
            }

            // Example: three unread in a single chat gives a title of the chat name plus
            // new_message_number formatted with 3. One unread gives just the name.
            if (chatIds.size() == 1) {
                title = name;
                if (unreadMessageCount > 1) {
                    title += context.getString(R.string.new_message_number, unreadMessageCount);
                }

                text = !TextUtils.isEmpty(uidName) ? uidName + ": " + content : content;
            } else {
                // Unread messages spread over several chats: the same summary title and text as
                // the hidden-content mode.
                title = context.getString(R.string.default_message_title);
                text = context.getString(R.string.default_message_text, chatIds.size(), unreadMessageCount);
            }

            // The ticker always describes the message that triggered this call, even when the body
            // shows the multi-chat summary.
            ticker = !TextUtils.isEmpty(uidName) ? uidName + ": " + content : name + ": " + content;
        }

        int flags = 0;
        long[] vibrateParams = null;
        if (ledEnabled) {
            flags |= Notification.DEFAULT_LIGHTS;
        }
        // One-on-one chats are not throttled. Sound needs ringEnabled and no lifecycle mute, and
        // vibration needs only vibrateEnabled.
        if (!ChatUtils.isGroupChatId(msg.chatId)) {
            if (ringEnabled && !ActivityLifecycleHelper.shouldMuteSound()) {
                flags |= Notification.DEFAULT_SOUND;
            }
            if (vibrateEnabled) {
                vibrateParams = VIBRATE_PATTERN;
            }
        } else { // check for group msg
            // A group chat rings for its first few messages, then again only once the re-notify interval has passed.
            Pair<Integer, Long> ringTimes = chatRingHistory.get(msg.chatId);
            // Trace for one group with messages at 0, 1, 2, 3 and 14 minutes: the first three ring
            // (count 1, 2, 3). The message at minute 3 is silent because the count is capped and
            // only one minute has passed since the last ring. The one at minute 14 rings because
            // more than ten minutes have passed since the ring at minute 2. The history is updated
            // even when the ring or vibrate switches are off.
            if (ringTimes == null) {
                ringTimes = new Pair<Integer, Long>(1, System.currentTimeMillis());
                chatRingHistory.put(msg.chatId, ringTimes);

                // First time notification
                if (NotificationHelper.ringEnabled && groupRingEnabled && !ActivityLifecycleHelper.shouldMuteSound()) {
                    flags |= Notification.DEFAULT_SOUND;
                }
                if (vibrateEnabled && groupVibrateEnabled) {
                    vibrateParams = VIBRATE_PATTERN;
                }
            } else if (ringTimes.first < MAX_RING_REPEATS) {
                // Counts 2 and 3 still ring, and each one refreshes the timestamp.
                ringTimes = new Pair<Integer, Long>(ringTimes.first + 1, System.currentTimeMillis());
                chatRingHistory.put(msg.chatId, ringTimes);

                // Below the repeat limit
                if (NotificationHelper.ringEnabled && groupRingEnabled && !ActivityLifecycleHelper.shouldMuteSound()) {
                    flags |= Notification.DEFAULT_SOUND;
                }
                if (vibrateEnabled && groupVibrateEnabled) {
                    vibrateParams = VIBRATE_PATTERN;
                }
            } else if (System.currentTimeMillis() - ringTimes.second > RENOTIFY_INTERVAL_MS) {
                // The count stays at the cap and only the timestamp moves. The interval is
                // measured from the last ring, so silent messages never delay the next allowed
                // ring.
                ringTimes = new Pair<Integer, Long>(ringTimes.first, System.currentTimeMillis());
                chatRingHistory.put(msg.chatId, ringTimes);

                // Re-notify interval elapsed
                if (NotificationHelper.ringEnabled && groupRingEnabled && !ActivityLifecycleHelper.shouldMuteSound()) {
                    flags |= Notification.DEFAULT_SOUND;
                }
                if (vibrateEnabled && groupVibrateEnabled) {
                    vibrateParams = VIBRATE_PATTERN;
                }
            }
        }

        // When vibrateParams is null, no custom vibration pattern is set.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notification_icon).setTicker(ticker).setContentTitle(title).setContentText(text).setDefaults(flags)
            .setVibrate(vibrateParams);

        BigoLog.verbose("bigo-biz", "notifyNewMessage chatId=" + msg.chatId + ", seq=" + msg.seq);
        // Set intent to open last message
        Intent intent = null;
        // A tap opens the single chat that has unread messages, or the chats tab when more than
        // one chat does.
        if (chatIds.size() == 1) {
            intent = new Intent(ACTION_OPEN_CHAT);
            intent.putExtra(EXTRA_CHAT_ID, msg.chatId);
        } else {
            intent = new Intent(ACTION_TABS);
            intent.putExtra(EXTRA_TAB, TAB_CHATS);
        }
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing instance of the target
        // activity, if one is on the stack, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so the newest chat
        // ID wins. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        builder.setAutoCancel(true);

        if (ledEnabled) {
            builder.setLights(Color.BLUE, VIBRATE_ON_MS, VIBRATE_OFF_MS);
        }

        BigoLog.verbose("bigo-biz", "ticker:" + ticker + ", title:" + title + ", text:" + text);
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The previous message notification is removed before the new one is posted under the same
        // ID.
        notifyMgr.cancel(NOTIFY_ID_NEW_MESSAGE);
        notifyMgr.notify(NOTIFY_ID_NEW_MESSAGE, builder.build());

        scheduleBadgeUpdate(context);
    }

    public static void cancelNewMessageNotification(Context context) {
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(NOTIFY_ID_NEW_MESSAGE);
    }

    /**
     * Follows the same gating as notifyNewMessage but leaves chatRingHistory alone, so missed
     * calls are never throttled.
     */
    public static void notifyMissedCall(Context context, CallLogRecord record) {
        BigoLog.verbose("bigo-biz", "notifyNewMissCall notify:" + notifyEnabled + ", ring:" + NotificationHelper.ringEnabled + ", vibrate:" + vibrateEnabled
                + ", chatId=" + record.chatId + ", seq=" + record.seq);

        if (isNotifyMuted() || isInQuietHours()) {
            return;
        }

        if (isChatMuted(context, record.chatId)) {
            return;
        }

        // If no missed call is unread, the missed-call notification is cleared instead of posted.
        int unReadMissCallNum = CallLogHelper.getMissedUnreadCount(context);
        if (unReadMissCallNum <= 0) {
            BigoLog.verbose("bigo-biz", "notifyNewMissCall unReadMissCallNum <= 0");
            NotificationHelper.cancelNotification(context, NotificationHelper.NOTIFY_ID_NEW_MISSCALL);
            return;
        }

        String name = "";
        if (ChatUtils.isGroupChatId(record.chatId)) {
            name = GroupDbUtils.getGroupName(context, ChatUtils.getGroupSid(record.chatId));
            name = (name == null || name.isEmpty()) ? ChatUtils.getChatName(context, record.chatId) : name;
            if (name != null && !name.isEmpty()) {
                if (GroupDbUtils.hasGroupPrefix(name)) {
                    name = GroupDbUtils.getNameOrUnnamed(context, name);
                }
            } else {
                name = context.getString(R.string.group_talk_name, ChatUtils.getMemberCount(context, record.chatId));
            }
            // Group calls wrap the resolved group name in the missed-group-call template.
            name = context.getString(R.string.miss_group_call_ticker, name);
        } else {
            name = getContactDisplayName(context, record.uid);
            if (name == null) {
                // Unknown caller: the ticker becomes the "you have N" count string instead of a
                // name.
                name = context.getString(R.string.you_have, unReadMissCallNum);
            } else {
                name = context.getString(R.string.miss_call_ticker, name);
            }
        }

        String ticker, title, text;
        ticker = name;
        // Example: with 4 unread missed calls the text is you_have formatted with 4. With 1, the
        // text repeats the ticker.
        if (unReadMissCallNum > 1) {
            title = context.getString(R.string.default_message_title);
            text = context.getString(R.string.you_have, unReadMissCallNum);
        } else {
            title = context.getString(R.string.default_message_title);
            text = name;
        }

        int flags = 0;
        if (ledEnabled) {
            flags |= Notification.DEFAULT_LIGHTS;
        }
        // Sound needs ringEnabled and no lifecycle mute. For a group chat it also needs
        // groupRingEnabled. Vibration follows the same pattern with the vibrate switches.
        if ((ringEnabled && !ActivityLifecycleHelper.shouldMuteSound())
            && ((ChatUtils.isGroupChatId(record.chatId) && groupRingEnabled) || !ChatUtils.isGroupChatId(record.chatId))) {
            flags |= Notification.DEFAULT_SOUND;
        }
        long[] vibrateParams = null;
        if (vibrateEnabled && ((ChatUtils.isGroupChatId(record.chatId) && groupVibrateEnabled) || !ChatUtils.isGroupChatId(record.chatId))) {
            vibrateParams = VIBRATE_PATTERN;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notification_icon).setTicker(ticker).setContentTitle(title).setContentText(text).setDefaults(flags)
            .setVibrate(vibrateParams);

        BigoLog.verbose("bigo-biz", "notifyNewMissCall chatId=" + record.chatId + ", seq=" + record.seq);
        // A tap always opens the keypad tab, whatever the chat.
        Intent intent = new Intent(ACTION_TABS);
        intent.putExtra(EXTRA_TAB, TAB_KEYPAD);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        builder.setAutoCancel(true);

        if (ledEnabled) {
            builder.setLights(Color.BLUE, VIBRATE_ON_MS, VIBRATE_OFF_MS);
        }

        BigoLog.verbose("bigo-biz", "ticker:" + ticker + ", title:" + title + ", text:" + text);
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(NOTIFY_ID_NEW_MISSCALL);
        notifyMgr.notify(NOTIFY_ID_NEW_MISSCALL, builder.build());

        scheduleBadgeUpdate(context);
    }

    /**
     * Returns false only when no call-log record has that ID. True means notifyMissedCall ran,
     * even if mute or quiet hours then suppressed the notification.
     */
    public static boolean notifyMissedCallById(Context context, long id) {
        boolean ret = false;
        CallLogRecord callLogRecord = CallLogHelper.getCallLogById(context, id);
        if (callLogRecord != null) {
            notifyMissedCall(context, callLogRecord);
            ret = true;
        }
        return ret;
    }

    public static void notifyFriendRequest(Context context, String requesterName) {
        int count = FriendRequestUtils.countUnread(context);
        String text = null;
        // More than one unread request uses the count template. A count of 0 or 1 names the
        // requester.
        if (count > 1) {
            text = context.getString(R.string.msg_multi_buddy_request, count);
        } else {
            text = context.getString(R.string.msg_add_buddy_request, requesterName);
        }
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put(EXTRA_TAB, TAB_CHATS);
        showTabNotification(context, text, ACTION_TABS, extra, true);

        scheduleBadgeUpdate(context);
    }

    public static void notifyFriendAutoAdded(Context context, String requesterName) {
        // Unlike notifyFriendRequest, this does not schedule a badge refresh.
        String text = context.getString(R.string.msg_add_buddy_auto, requesterName);
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put(EXTRA_TAB, TAB_CONTACTS);
        showTabNotification(context, text, ACTION_TABS, extra, true);
    }

    public static void notifyFriendAdded(Context context, String requesterName) {
        String text = context.getString(R.string.msg_add_buddy_passed, requesterName);
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put(EXTRA_TAB, TAB_CONTACTS);
        showTabNotification(context, text, ACTION_TABS, extra, true);
    }

    public static void notifyGroupRecommend(Context context, boolean http) {
        int countVisible = FriendRequestUtils.countUnreadVisible(context);
        // Nothing is stored or posted unless at least one unread visible item exists.
        if (countVisible < 1) {
            return;
        }

        String text = context.getString(R.string.msg_multi_buddy_recommend, countVisible);
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put(EXTRA_TAB, TAB_CHATS);
        showTabNotification(context, text, ACTION_TABS, extra, true);

        scheduleBadgeUpdate(context);
    }

    public static void cancelFriendRequestNotification(Context context) {
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(NOTIFY_ID_FRIEND_REQ);
    }

    /**
     * Always stores text as a message in the chat with the fixed ID 20000 first, then posts a
     * notification under NOTIFY_ID_FRIEND_REQ when bright is true and the global mute and quiet
     * hours allow it. The stored message is written even when the notification is suppressed.
     */
    private static void showTabNotification(Context context, String text, String action, HashMap<String, String> extra, boolean bright) {
        {
            try {
                YYMessage yyMsg = YYMessage.createFromText(text);
                yyMsg.totalMsgs = FriendRequestUtils.countUnreadWithShown(context);
                // status depends on whether any unread entries with shown state exist.
                yyMsg.status = yyMsg.totalMsgs > 0 ? 8 : 7;
                yyMsg.uid = 20000;
                yyMsg.chatId = 20000;
                // Current time in milliseconds truncated to int, so the value wraps and can be
                // negative.
                yyMsg.seq = (int) System.currentTimeMillis();
                yyMsg.direction = 1;
                yyMsg.content = text;
                yyMsg.time = System.currentTimeMillis();
                Log.e("mark", "NotifyUtil.creating new friend msg...");
                ChatUtils.getOrCreateChat(context, yyMsg.chatId, yyMsg.uid);
                MessageDbUtils.replaceMessage(context, yyMsg);
                Log.e("mark", "NotifyUtil.creating new friend msg done.");
            } catch (Exception e) {
                BigoLog.warn("mark", "NotifyUtil error", e);
            }
        }

        // When bright is false, the message is only stored and no notification is posted.
        if (!bright || isNotifyMuted() || isInQuietHours()) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(context.getString(R.string.default_message_title))
            .setTicker(text).setContentText(text);

        Intent intent = new Intent(action);
        if (extra != null && !extra.isEmpty()) {
            for (Map.Entry<String, String> item : extra.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        builder.setAutoCancel(true);

        // No per-chat mute or group throttling applies here. Only the global LED, ring and vibrate
        // switches are checked.
        int flags = 0;
        if (ledEnabled) {
            flags |= Notification.DEFAULT_LIGHTS;
            builder.setLights(Color.BLUE, VIBRATE_ON_MS, VIBRATE_OFF_MS);
        }

        if (bright && ringEnabled && !ActivityLifecycleHelper.shouldMuteSound()) {
            flags |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(flags);

        if (bright && vibrateEnabled) {
            builder.setVibrate(VIBRATE_PATTERN);
        }

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted without cancelling first, so a newer friend notification updates the existing one
        // under the same ID.
        notifyMgr.notify(NOTIFY_ID_FRIEND_REQ, builder.build());
    }

    /**
     * A null context is ignored. Both call-related IDs are cleared, and failures are only logged.
     */
    public static void cancelCallingNotifications(Context context) {
        if (context != null) {
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                notifyMgr.cancel(NOTIFY_ID_CALLING);
                notifyMgr.cancel(NOTIFY_ID_CALL_CHANGED);
            } catch (Exception e) {
                BigoLog.warn("bigo-app", "clearCallingNotification error", e);
            }
        }
    }

    private static void scheduleBadgeUpdate(Context context) {
        // Badge refreshes are scheduled only while YYService reports it is running.
        if (!YYService.isRunning()) {
            return;
        }

        badgeUpdater.setContext(context);
        // Removing the pending run before posting debounces. Example: three calls within one
        // second produce a single refresh, 1.5 s after the last call.
        MainHandler.getHandler().removeCallbacks(badgeUpdater);

        // Coalesce bursts of updates into one delayed badge refresh
        MainHandler.getHandler().postDelayed(badgeUpdater, 1500);
    }

    /**
     * Posts without removing a pending delayed run and without checking the service state, so the
     * badge may be computed twice.
     */
    public static void updateBadgeImmediately(Context context) {
        badgeUpdater.setContext(context);
        MainHandler.getHandler().post(badgeUpdater);
    }

    /**
     * Computes the unread total from the message history and missed-call providers and broadcasts
     * it as badge text. It runs on the main handler.
     */
    private static class BadgeUpdater implements Runnable {
        private Context context;

        public void setContext(Context _context) {
            context = _context;
        }

        @Override
        public void run() {
            // A run before any setContext call does nothing.
            if (context == null) {
                return;
            }

            if (NetworkUtil.isBadgeUpdateDisabled(context)) {
                return;
            }

            // Unread count = total messages over all chats plus unread missed calls
            int unReadMessageCount = 0, unReadMissCallCount = 0;
            Cursor cursor = null;
            try {
                // A failed query leaves the cursor null, which counts as zero.
                cursor = context.getContentResolver().query(HistoryProvider.unreadCountUri, null, null, null, null);
            } catch (Exception e) {
            }

            // A fresh cursor reports isAfterLast only when it has no rows, so an empty result
            // counts as zero. Otherwise total_msgs is summed over every row.
            if (cursor == null || cursor.isAfterLast()) {
                unReadMessageCount = 0;
            } else {
                final int index_totalMsgs = cursor.getColumnIndex("total_msgs");
                while (cursor.moveToNext()) {
                    unReadMessageCount += cursor.getInt(index_totalMsgs);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            try {
                cursor = context.getContentResolver().query(CallLogProvider.UNREAD_COUNT_URI, null, null, null, null);
            } catch (Exception e) {
            }

            if (cursor != null) {
                // Each row of the unread call-log result counts as one missed call.
                unReadMissCallCount = cursor.getCount();
            }
            if (cursor != null) {
                cursor.close();
            }

            int unReadTotalCount = unReadMessageCount + unReadMissCallCount;
            String content = "";
            if (unReadTotalCount > 0) {
                // Example: a total of 42 gives "42", 150 gives "99+", and 0 leaves content empty.
                if (unReadTotalCount >= 100) {
                    content = "99+";
                } else {
                    content = String.valueOf(unReadTotalCount);
                }
            }
            BigoLog.info("bigo-app", "updating MIUI badget = " + content + " , unReadMessageCount = " + unReadMessageCount + " , unReadMissCallCount = "
                    + unReadMissCallCount);
            // Broadcasts the badge text together with the component it applies to.
            Intent intent = new Intent(
                    "android.intent.action.APPLICATION_MESSAGE_UPDATE");
            intent.putExtra("android.intent.extra.update_application_message_text", content);
            intent.putExtra("android.intent.extra.update_application_component_name",
                    "sg.bigo/com.yy.iheima.startup.SplashActivity");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Posted under the status value passed in, not a fixed ID. It is ongoing, so the user cannot
     * swipe it away, and it ignores the mute, quiet-hours and sound switches.
     */
    public static void notifyChatRoomCalling(Context context, int status) {
        String title = context.getString(R.string.chat_room_calling);
        String text = context.getString(R.string.chat_room_tap_to_back_call);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notification_icon).setContentTitle(title).setTicker(title).setContentText(text);

        Intent intent = new Intent(ACTION_OPEN_CHATROOM_CALL);
        intent.putExtra(EXTRA_RESUME_CALL, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Flags 0: the pending intent can fire repeatedly while the call notification stays
        // visible.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pi);

        builder.setOngoing(true);

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(status, builder.build());
    }

    /**
     * Gated by the global mute and quiet hours but not by any per-chat setting. It posts under
     * NOTIFY_ID_CHATROOM_KICKED and replaces any notification with that ID.
     */
    public static void notifyChatRoomRecent(Context context, final String title, final String text) {
        BigoLog.verbose("bigo-biz", "notifyMsgNormal notify:" + notifyEnabled + ", ring:" + NotificationHelper.ringEnabled + ", vibrate:" + vibrateEnabled
                + ", mEnableNightMode=" + nightModeEnabled);

        if (isNotifyMuted() || isInQuietHours()) {
            return;
        }

        int flags = 0;
        if (ledEnabled) {
            flags |= Notification.DEFAULT_LIGHTS;
        }

        if (ringEnabled && !ActivityLifecycleHelper.shouldMuteSound()) {
            flags |= Notification.DEFAULT_SOUND;
        }

        long[] vibrateParams = null;
        if (vibrateEnabled) {
            vibrateParams = VIBRATE_PATTERN;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notification_icon).setContentTitle(title)
            .setTicker(title).setContentText(text).setDefaults(flags).setVibrate(vibrateParams);

        Intent intent = new Intent(ACTION_OPEN_CHATROOM_RECENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pi);

        builder.setOngoing(false);
        builder.setAutoCancel(true);

        if (ledEnabled) {
            builder.setLights(Color.BLUE, VIBRATE_ON_MS, VIBRATE_OFF_MS);
        }

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(NOTIFY_ID_CHATROOM_KICKED, builder.build());
    }

    /**
     * Name priority: the contact's remark, then the phonebook name found by the contact's phone,
     * then the stored contact name. Returns null when the uid has no contact info, and the stored
     * name itself may be null.
     */
    public static String getContactDisplayName(Context context, final int uid) {
        String ret = null;
        ContactInfoStruct contact = ContactInfoUtils.getContactInfo(context, uid);
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.remark)) {
                ret = contact.remark;
            } else {
                Pair<String, ?> pair = ContactInfoUtils.getSubPhonebookNameAndPinyin(context, contact.phone);
                if (pair != null && !TextUtils.isEmpty(pair.first)) {
                    ret = pair.first;
                } else if (contact != null) {
                    ret = contact.name;
                }
            }
        }
        return ret;
    }
}
