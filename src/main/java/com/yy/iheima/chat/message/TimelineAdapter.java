/*
 * Renders a chat timeline in an Android ListView and handles what a user can do with each message
 * row. getView sorts every history item by content type (text, picture, voice, card, notice,
 * expand) and direction, then hands it to an inbox, outbox, notice or image-text builder that
 * fills a recycled holder with time header, avatar, name, status icon and content. Contact info,
 * nicknames and group data are fetched lazily: binding reads caches, posts load tasks to
 * MainHandler and gets callbacks back on the adapter's own handler, which usually end in
 * notifyDataSetChanged. Voice playback shares playingPath and a voicePaths list kept parallel to
 * messages, so finishing one unread inbound clip starts the next. Long clicks open per-type
 * operation dialogs, and room invites run a fetch, check and login sequence through ChatRoomHelper
 * and GroupCallManager.
 */
package com.yy.iheima.chat.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.chat.message.picture.AlbumViewerActivity;
import com.yy.iheima.chat.message.picture.PictureViewerActivityV2;
import com.yy.iheima.chat.message.sender.MessageSender;
import com.yy.iheima.chat.message.voice.VoicePlayer;
import com.yy.iheima.chatroom.ChatRoomActivity;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.content.ServerHistoryDao;
import com.yy.iheima.content.db.InvalidDataException;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.datatypes.YYCardMessage;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;
import com.yy.iheima.datatypes.YYExpandMessageEntityMulImgTex;
import com.yy.iheima.datatypes.YYExpandMessageEntityRoomInvite;
import com.yy.iheima.datatypes.YYExpandMessageEntitySigImgTex;
import com.yy.iheima.datatypes.YYExpandMessageEntityTex;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYNoticeMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.YYNormalImageView;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.WebPageActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.EmailLinkifier;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.util.FileUtils;
import com.yy.iheima.util.PhoneLinkifier;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.util.UrlLinkifier;
import com.yy.iheima.widget.TextLinkHelper;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.iheima.widget.textview.VariableFontTextView;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.module.msg.MentionUtils;
import com.yy.sdk.outlet.ChatRoomHelper;
import com.yy.sdk.protocol.groupchat.GroupMemberInfo;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the list's adapter and also as the single click, long-click and media completion
 * listener for its rows; the handlers tell rows apart by view id and read the message or contact
 * from the view tag that the bind methods set.
 */
public class TimelineAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener, View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Intent extra key under which onClick passes a picture message to PictureViewerActivityV2.
     */
    public static final String MESSAGE_KEY = "yy_message";
    public static final String MESSAGE_ALL_KEY = "yy_message_all";

    /**
     * Largest side, in pixels, of a scaled local bitmap in setScaledBitmap; it is static, so every
     * instance shares the value set by the most recent constructor.
     */
    private static int imageMaxSize;

    /**
     * Size in dp that the constructor converts into imageMaxSize.
     */
    private static final int THUMB_SIZE = 100;

    /**
     * Menu codes understood by handleMenuAction; each code selects which operation dialog a
     * long-pressed view opens.
     */
    private static final int ACTION_TEXT_MENU = 1234;

    private static final int ACTION_PICTURE_MENU = 1235;

    private static final int ACTION_VOICE_MENU = 1236;

    private static final int ACTION_DEFAULT_MENU = 1237;

    private static final int ACTION_CARD_MENU = 1238;

    private static final int ACTION_EXPAND_MENU = 1239;

    private static final int ACTION_ALBUM_MENU = 1240;

    private static final int ACTION_EMOJI_MENU = 1241;

    private static final int ACTION_LOCATION_MENU = 1242;

    /**
     * Number of row layouts the list may recycle; getItemViewType returns 0 to 4 for messages and
     * -1 for any other item.
     */
    private static final int VIEW_TYPE_COUNT = 5;

    private static final int VIEW_TYPE_INBOX = 0;

    private static final int VIEW_TYPE_OUTBOX = 1;

    private static final int VIEW_TYPE_NOTICE = 2;

    private static final int VIEW_TYPE_SIG_IMG_TEX = 3;

    private static final int VIEW_TYPE_MUL_IMG_TEX = 4;

    private static final int VIEW_TYPE_RESERVED = 5;

    private static final int BUBBLE_MARGIN_DP = 40;

    private static final int BUBBLE_PADDING_DP = 40;

    /**
     * Width in dp of the shortest voice bubble; calcImageWidth uses it alone for clips of a second
     * or less and adds to it for longer ones.
     */
    private static final int MIN_BUBBLE_DP = 70;

    static final String TAG = TimelineAdapter.class.getSimpleName();

    /**
     * Two neighbouring rows more than this many milliseconds apart get a time header of their own
     * in bindTime.
     */
    private static final long MIN_TIME_GAP = 5 * 60 * 1000; // 5 minutes

    /**
     * Gaps larger than this are logged as an invalid time and do not force a time header.
     */
    private static final long MAX_MESSAGE_AGE = 90L * 24L * 3600L * 1000L; // 90 days

    /**
     * Treated as an Activity in several places: it is cast to Activity, BaseActivity and
     * TimelineActivity, so passing another kind of Context makes those casts throw.
     */
    Context context;

    GestureDetector gestureDetector;

    ListView listView;

    EditText inputView;

    TextListener textListener;

    private VoicePlayer voicePlayer;

    private VoicePlayListener voiceListener;

    String pendingPath;

    MessageSender messageSender;

    /**
     * uid to contact info, read while binding rows and filled outside the bind path by load tasks;
     * a ConcurrentHashMap, so reads and writes need no extra locking. A miss makes getContactInfo
     * start a load.
     */
    Map<Integer, ContactInfoStruct> contactCache = new ConcurrentHashMap<Integer, ContactInfoStruct>();

    /**
     * Maps a notice's raw content to its text with names filled in; getNoticeView shows the stored
     * value right away while a new resolve task runs.
     */
    Map<String, String> nameCache = new ConcurrentHashMap<String, String>();

    /**
     * uid to a display name handed over through notifyNameLoaded; bindName prefers it over the
     * phonebook and contact names.
     */
    private HashMap<Integer, String> nickCache = new HashMap<Integer, String>();

    /**
     * chatId to group info loaded by refreshGroupMembers; emptied by clearGroupCache and trimmed
     * by removeGroup.
     */
    HashMap<Long, GroupInfo> groupCache = new HashMap<Long, GroupInfo>();

    /**
     * uids waiting to be looked up by loadContactsRunnable; requestContacts adds to it while
     * holding the set's own monitor.
     */
    HashSet<Integer> pendingUids = new HashSet<Integer>();

    /**
     * One entry per item of messages, at the same index: the cached voice file path for the
     * playing clip or an unread inbound clip, and an empty string for everything else.
     * onCompletion walks it to find the next clip, so it must be rebuilt whenever messages
     * changes, which both notify methods do.
     */
    private List<String> voicePaths = new ArrayList<String>();

    /**
     * File path of the clip now playing, or about to play once a download finishes; null when
     * idle. Voice rows compare their own path with it to choose the playing animation and pressed
     * background.
     */
    String playingPath;

    /**
     * Cached voice paths for which playVoice has started a download; onClick checks it before
     * starting a second download.
     */
    List<String> downloadedPaths = new ArrayList<String>();

    /**
     * The list handed to the constructor, held by reference, so changes the caller makes appear
     * after the next notify call.
     */
    List<YYHistoryItem> messages = new ArrayList<YYHistoryItem>();

    /**
     * Copy of messages refreshed on every notifyDataSetChanged.
     */
    private List<YYHistoryItem> messageSnapshot = new ArrayList<YYHistoryItem>();

    /**
     * Position handed to scheduleScroll; isAtTop reports true only while it is 0.
     */
    int scrollPending;

    /**
     * Message type names from resources, indexed by message type; getNoticeView reads entries 1 to
     * 6 for rejection notices.
     */
    private String[] messageTypes;

    /**
     * While true, taps on voice rows are ignored.
     */
    private boolean selectionMode = false;

    boolean busy = false;

    /**
     * When false, scrollToBottomIfNeeded leaves the list where it is.
     */
    boolean autoScroll = true;

    /**
     * Own uid; 0 until setMyUid runs. While it is 0, outbox rows get no avatar binding.
     */
    int myUid = 0;

    /**
     * Bound to the looper of the thread that constructed the adapter; contact, name and resolve
     * callbacks are posted here so they run on that thread.
     */
    Handler handler;

    /**
     * Posted with a 400 ms delay by scheduleScroll; only the latest posting survives.
     */
    private Runnable scrollRunnable = new ScrollTask(this);

    /**
     * Posted 500 ms after the last requestContacts call, so a burst of requests is served in one
     * run.
     */
    Runnable loadContactsRunnable = new LoadContactsTask(this);

    private View.OnClickListener statusClickListener = new StatusClickListener(this);

    private View.OnClickListener expandClickListener = new ExpandClickListener(this);

    private View.OnLongClickListener expandLongClickListener = new ExpandLongClickListener(this);

    HashMap<String, String> extraMap = new HashMap<String, String>();

    /**
     * Passed to MentionUtils when building mention and reply spans; refreshGroupMembers empties it
     * before each refresh.
     */
    HashMap<Integer, String> groupNickMap = new HashMap<Integer, String>();

    /**
     * checkNameForMessage starts a name lookup only while this map is empty.
     */
    HashMap<String, String> nameMap = new HashMap<String, String>();

    /**
     * Room being entered; openChatRoom passes it to ChatRoomActivity, so it has to be set before
     * that call, as enterRoom and enterRoomWithPassword do.
     */
    RoomInfo currentRoom = null;

    /**
     * Registered with GroupCallManager right before each chat room login.
     */
    private GroupCallListenerAdapter callListener = new RoomCallListener(this);

    /**
     * Keeps the caller's list, creates the handler on the current thread's looper (so it must be
     * built on a thread that has one) and converts THUMB_SIZE into pixels for imageMaxSize.
     * Example: at a density of 3.0, 100 dp gives 300 px.
     */
    public TimelineAdapter(Context context, List<YYHistoryItem> messages) {
        this.context = context;
        handler = new Handler(Looper.myLooper());
        this.messages = messages;
        this.autoScroll = true;
        messageTypes = context.getResources().getStringArray(com.yy.iheima.R.array.message_type);
        imageMaxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_SIZE, this.context.getResources()
                .getDisplayMetrics());
        scrollPending = 0;
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener());
    }

    public void setInputView(EditText input) {
        inputView = input;
    }

    public void setMessageSender(MessageSender sender) {
        messageSender = sender;
    }

    /**
     * Needs setListView to have run, since listView is used without a check; selecting the
     * position equal to getCount() asks the list to move to its end.
     */
    public void scrollToBottomIfNeeded() {
        if (autoScroll) {
            listView.setSelection(getCount());
        }
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Rebinds only when the uid really changes, because outbox avatars and notice name resolving
     * depend on it.
     */
    public void setMyUid(int myUid) {
        if (this.myUid != myUid) {
            BigoLog.info(TAG, "Timeline#setMyUid:" + (0xfffffffL & myUid));
            this.myUid = myUid;
            notifyDataSetChanged();
        }
    }

    public boolean isAtTop() {
        return scrollPending == 0;
    }

    /**
     * Debounces scrolling: each call cancels a pending run and reposts it 400 ms later, so only
     * the last position in a burst is acted on.
     */
    public void scheduleScroll(int pos) {
        scrollPending = pos;
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 400);
    }

    /**
     * Attaches this adapter to the list and installs the list's touch listener; call it before
     * scrollToBottomIfNeeded.
     */
    public void setListView(ListView list) {
        listView = list;
        listView.setAdapter(this);
        listView.setOnTouchListener(new ListTouchListener(this));
    }

    /**
     * Drops cached groups and rebinds, so the next refreshGroupMembers reads group data from the
     * database again.
     */
    public void clearGroupCache() {
        groupCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Releases the player without clearing playingPath or notifying voiceListener; stopVoice is
     * the variant that does both.
     */
    public void stopPlayback() {
        if (voicePlayer != null) {
            voicePlayer.release();
        }
    }

    /**
     * Entering selection mode stops any clip and rebinds the rows; leaving it only clears the flag
     * without a refresh.
     */
    public void setSelectionMode(boolean selMode) {
        selectionMode = selMode;
        if (selMode) {
            stopVoiceIfActivityGone();
            notifyDataSetChanged();
        }
    }

    public void setVoiceListener(VoicePlayListener listener) {
        voiceListener = listener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setTextListener(TextListener listener) {
        textListener = listener;
    }

    @Override
    public int getCount() {
        int count = messages.size();
        return count;
    }

    /**
     * Returns null when the list is empty; otherwise the position must be within range.
     */
    @Override
    public Object getItem(int position) {
        if (messages != null && !messages.isEmpty()) {
            return messages.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Chooses the recycle bucket for a row: notices and the single and multi image-text expand
     * subtypes get their own layouts, and everything else is split by direction. Non-message items
     * return -1, which Android's adapter treats as a type it does not recycle. Example: an expand
     * message of subtype 2 maps to VIEW_TYPE_MUL_IMG_TEX.
     */
    @Override
    public int getItemViewType(int position) {
        int result = VIEW_TYPE_INBOX;
        YYHistoryItem item = messages.get(position);
        if (item instanceof YYMessage) {
            int type = YYMessage.getMessageType(((YYMessage) item).content);
            if (type == 4) {
                result = VIEW_TYPE_NOTICE;
            } else if (type == 8) {
                // Content type 8 means the item is a YYExpandMessage; it is parsed here on demand
                // when its text or entity is missing, because the subtype is needed before any
                // view exists.
                YYExpandMessage ex = (YYExpandMessage) item;
                if (TextUtils.isEmpty(ex.getMsg()) || ex.getEntity() == null) {
                    ex.parse(((YYMessage) item).content);
                }
                switch (ex.getType()) {
                case 1:
                    result = VIEW_TYPE_SIG_IMG_TEX;
                    break;
                case 2:
                    result = VIEW_TYPE_MUL_IMG_TEX;
                    break;
                default:
                    if (ex.direction == 0) {
                        result = VIEW_TYPE_INBOX;
                    } else {
                        result = VIEW_TYPE_OUTBOX;
                    }
                    break;
                }
            } else {
                if (((YYMessage) item).direction == 0) {
                    result = VIEW_TYPE_INBOX;
                } else {
                    result = VIEW_TYPE_OUTBOX;
                }
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Dispatches on each message's content type to a builder that reuses convertView when one is
     * given. Items that are not YYMessage come back as convertView unchanged, which may be null.
     * For other types the direction test here sends direction 1 to the inbox builder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        YYHistoryItem item = messages.get(position);
        if (item instanceof YYMessage) {
            YYMessage msg = (YYMessage) item;
            int type = YYMessage.getMessageType(((YYMessage) item).content);
            if (type == 4) {
                result = getNoticeView(position, convertView, (YYNoticeMessage) msg);
            } else if (type == 8) {
                YYExpandMessage exMsg = (YYExpandMessage) msg;
                // Debug logging of the expand message's subtype, text, entity JSON and raw
                // content.
                BigoLog.debug("bigo-expandmsg", "type=" + exMsg.getType());
                BigoLog.debug("bigo-expandmsg", "msg=" + exMsg.getMsg());
                if (exMsg.getEntity() != null) {
                    BigoLog.debug("bigo-expandmsg", "entity=" + exMsg.getEntity().toJson());
                }
                BigoLog.debug("bigo-expandmsg", "content=" + msg.content);
                switch (exMsg.getType()) {
                case 1:
                    result = getSigImgTexView(position, exMsg, convertView);
                    break;
                case 2:
                    result = getMulImgTexView(position, exMsg, convertView);
                    break;
                default:
                    if (exMsg.direction == 1) {
                        result = getInboxView(position, msg, convertView);
                    } else {
                        result = getOutboxView(position, msg, convertView);
                    }
                    break;
                }

            } else {
                if (((YYMessage) item).direction == 1) {
                    result = getInboxView(position, msg, convertView);
                } else {
                    result = getOutboxView(position, msg, convertView);
                }
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Resets busy, copies messages into messageSnapshot and rebuilds voicePaths before telling the
     * list, so rows bound afterwards see the current autoplay order. Both branches leave the
     * snapshot equal to messages.
     */
    @Override
    public void notifyDataSetChanged() {
        busy = false;
        if (messageSnapshot.size() == 0) {
            messageSnapshot.addAll(messages);
        } else {
            messageSnapshot.clear();
            messageSnapshot.addAll(messages);
        }
        rebuildVoicePaths();
        BigoLog.info(TAG, "performOut notifyDataSetChanged");
        super.notifyDataSetChanged();
    }

    /**
     * Rebuilds voicePaths as well, but leaves messageSnapshot as it was.
     */
    @Override
    public void notifyDataSetInvalidated() {
        busy = false;
        rebuildVoicePaths();
        super.notifyDataSetInvalidated();
    }

    /**
     * Handles taps on avatars, cards, voice clips, pictures, room invites and albums; each case
     * reads what it needs from the tag that binding put on the view.
     */
    @Override
    public void onClick(View v) {
        YYVoiceMessage message;
        String path;
        switch (v.getId()) {
        case R.id.iv_avatar_outbox:
        case R.id.iv_avatar_inbox:
            // Tag set by bindAvatar; it only installs this click listener when contact info
            // exists.
            ContactInfoStruct cis = (ContactInfoStruct) v.getTag();
            ContactNavigator.openContactStruct(context, cis);
            break;
        case R.id.stub_inbox_message_card:
        case R.id.stub_outbox_message_card:
            YYCardMessage cardMessage = (YYCardMessage) v.getTag();
            // Parsed here so cardUid is filled from the content before the contact screen opens.
            cardMessage.parse(cardMessage.content);
            ContactNavigator.openContact(context, cardMessage.cardUid, 0L);
            break;
        case R.id.stub_inbox_message_voice:
        case R.id.stub_outbox_message_voice:
            // Taps on voice rows do nothing while selection mode is on.
            if (!selectionMode) {
                message = (YYVoiceMessage) v.getTag();
                // Inbound clips are played from the hashed cache file, outbound ones from the
                // message's own path; the bind methods use the same rule when they compare with
                // playingPath.
                if (message.direction == 1) {
                    path = getVoiceFilePath(message.path);
                } else {
                    path = message.path;
                }
                // Three cases: tapping the clip now playing stops it; a clip whose download
                // playVoice already started is only marked as playing and animated, without
                // starting the player here; otherwise a non-empty local file plays at once and is
                // marked read, while a missing file is downloaded with the play flag set.
                if (path.equals(playingPath)) {
                    stopVoiceIfActivityGone();
                } else if (downloadedPaths.contains(path)) {
                    stopVoiceIfActivityGone();
                    playingPath = path;
                    final ImageView voiceIcon = (ImageView) v.findViewById(R.id.iv_voice_left);
                    voiceIcon.setImageResource(R.anim.voice_playing_left);
                    // Stopping before starting restarts the frame animation from its first frame
                    // on a drawable that may have run before.
                    final AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
                    drawable.stop();
                    drawable.start();
                    ((View) v.findViewById(R.id.layout_voice_inbox)).setBackgroundResource(R.drawable.chatfrom_pressed);
                } else {
                    if (FileUtils.isFileNonEmpty(path)) {
                        stopVoiceIfActivityGone();
                        playVoiceInternal(path, -1);
                        markVoiceRead(message);
                    } else {
                        stopVoiceIfActivityGone();
                        playingPath = path;
                        playVoice(message, true, v);
                    }
                    // Icon and bubble background follow the side of the row: left icon and the
                    // pressed incoming background for inbox stubs, right icon and the pressed
                    // outgoing background for outbox stubs.
                    ImageView voiceIcon;
                    if (v.getId() == R.id.stub_inbox_message_voice) {
                        voiceIcon = (ImageView) v.findViewById(R.id.iv_voice_left);
                        voiceIcon.setImageResource(R.anim.voice_playing_left);
                    } else {
                        voiceIcon = (ImageView) v.findViewById(R.id.iv_voice_right);
                        voiceIcon.setImageResource(R.anim.voice_playing_right);
                    }
                    final AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
                    drawable.stop();
                    drawable.start();
                    if (v.getId() == R.id.stub_inbox_message_voice) {
                        ((View) v.findViewById(R.id.layout_voice_inbox)).setBackgroundResource(R.drawable.chatfrom_pressed);
                    } else if (v.getId() == R.id.stub_outbox_message_voice) {
                        ((View) v.findViewById(R.id.layout_voice_outbox)).setBackgroundResource(R.drawable.chatto_pressed);
                    }
                }
            }
            break;
        case R.id.stub_inbox_message_pic:
        case R.id.stub_outbox_message_pic:
            YYMessage picMessage = (YYMessage) v.getTag();
            // The whole message travels to the picture viewer as a Serializable extra, with a flag
            // marking it as a picture message.
            Intent i = new Intent();
            i.setClass(context, PictureViewerActivityV2.class);
            i.putExtra("key_is_yypicture_message", true);
            i.putExtra(MESSAGE_KEY, (Serializable) picMessage);
            context.startActivity(i);
            break;
        case R.id.stub_inbox_message_room_invite:
        case R.id.stub_outbox_message_room_invite:
            YYExpandMessage invite = (YYExpandMessage) v.getTag();
            YYExpandMessageEntityRoomInvite entity = (YYExpandMessageEntityRoomInvite) invite.getEntity();
            // A room id of 0 is ignored. The second argument is the invite's time converted to
            // seconds and cut to an int; example: a time of 90500 ms becomes 90.
            if (context != null && entity.getRoomId() != 0) {
                fetchRoomAndEnter(entity.getRoomId(), (int) (invite.time / 1000l));
            }
            break;
        case R.id.stub_inbox_message_img_album:
        case R.id.stub_outbox_message_img_album:
            YYExpandMessage imageAlbumMsg = (YYExpandMessage) v.getTag();
            Intent ia = new Intent();
            ia.setClass(context, AlbumViewerActivity.class);
            // The album viewer receives the expand message as a Parcelable extra under the key
            // message.
            ia.putExtra("message", (Parcelable) imageAlbumMsg);
            context.startActivity(ia);
            break;
        default:
            break;
        }
    }

    /**
     * Turns each album item into a YYPictureMessage carrying the item's URL, thumbnail URL and
     * local path, in item order. A null entity or an empty item list yields an empty list, never
     * null.
     */
    List<YYPictureMessage> buildPictureMessages(YYExpandMessageEntityAlbum entity) {
        List<YYPictureMessage> pics = new ArrayList<YYPictureMessage>();
        if (entity != null) {
            List<YYExpandMessageEntityAlbum.EntityItem> items = entity.getItems();
            if (items != null && !items.isEmpty()) {
                for (YYExpandMessageEntityAlbum.EntityItem item : items) {
                    YYPictureMessage pic = new YYPictureMessage();
                    pic.setUrls(item.getUrl(), item.getThumbUrl());
                    pic.path = item.getPath();
                    pics.add(pic);
                }
            }
        }
        return pics;
    }

    /**
     * Checks the network and the link connection first: if either is down it shows a toast, asks
     * LinkdFacade to reconnect when the user is logged in and the network is up, and returns
     * without a request. Otherwise it shows the entering-room progress and requests info for the
     * single room id; RoomInfoCallback receives pos. An unbound service hides the progress again.
     */
    void fetchRoomAndEnter(final long roomId, final int pos) {
        try {
            if (context != null) {
                if (!NetworkUtil.isNetworkAvailable(context) || !LinkdFacade.isConnected()) {
                    Toast.makeText(context, R.string.chat_room_fetch_roominfo_fail, Toast.LENGTH_SHORT).show();
                    if (YYGlobals.isLoggedIn() && NetworkUtil.isNetworkAvailable(context)) {
                        LinkdFacade.connect(null);
                    }
                    return;
                }
                ((BaseActivity) context).showProgress(R.string.chat_room_entering_room);
            }
            long[] roomIdArray = new long[1];
            roomIdArray[0] = roomId;
            ChatRoomHelper.getRoomInfos2(roomIdArray, new RoomInfoCallback(this, pos));
        } catch (YYServiceUnboundException e) {
            if (context != null) {
                ((BaseActivity) context).hideProgress();
            }
            e.printStackTrace();
        }

    }

    /**
     * Chains playback: finds the finished clip in voicePaths and plays the next non-empty entry
     * after it. Example: voicePaths of empty, A, empty, B with A playing plays B and marks message
     * 3 read. With no later entry, or when the finished path is not in the list, playingPath is
     * cleared, the listener hears onPlayCompleted and rows rebind to stop the animation.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        int index = voicePaths.indexOf(playingPath);
        String path = null;
        if (index != -1) {
            for (int i = index + 1; i < voicePaths.size(); i++) {
                String nextPath = voicePaths.get(i);
                if (!"".equals(nextPath)) {
                    path = voicePaths.get(i);
                    index = i;
                    break;
                }
            }
        }
        if (path != null) {
            playVoiceAt(path, index);
        } else {
            playingPath = null;
            if (voiceListener != null) {
                voiceListener.onPlayCompleted();
            }
            notifyDataSetChanged();
        }
    }

    private void handleTextLongClick(View v) {
        handleMenuAction(ACTION_TEXT_MENU, v);
        v.setContentDescription("onLongClick");
    }

    /**
     * Returns false for text views, so the long press is not consumed and the view's own
     * long-press handling may still run; every other case consumes it by returning true. Ids
     * without a case fall to the default menu, which opens the video operation dialog.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        case R.id.tv_text_msg_inbox:
        case R.id.tv_text_msg_outbox:
        case R.id.tv_text_msg_inbox_atmsg:
        case R.id.tv_text_msg_outbox_atmsg:
        case R.id.stub_inbox_message_text:
        case R.id.stub_outbox_message_text:
            handleTextLongClick(v);
            return false;
        case R.id.iv_avatar_inbox:
            ContactInfoStruct cis = (ContactInfoStruct) v.getTag();
            // A long press on an inbox avatar loads that contact's group name for the current
            // chat, which only happens while the input box is visible and the chat is a group.
            loadCurrentChatContact(cis);
            break;
        case R.id.stub_inbox_message_pic:
        case R.id.stub_outbox_message_pic:
            handleMenuAction(ACTION_PICTURE_MENU, v);
            break;
        case R.id.stub_outbox_message_voice:
        case R.id.stub_inbox_message_voice:
            handleMenuAction(ACTION_VOICE_MENU, v);
            break;
        case R.id.stub_inbox_message_card:
        case R.id.stub_outbox_message_card:
            handleMenuAction(ACTION_CARD_MENU, v);
            break;
        case R.id.stub_inbox_message_location:
        case R.id.stub_outbox_message_location:
            handleMenuAction(ACTION_LOCATION_MENU, v);
            break;
        case R.id.expand_msg_mul_imgtext:
            // Image-text rows keep their holder in the tag; the menu receives the holder's title
            // view, whose tag holds the message.
            MulImgTexHolder mulHolder = (MulImgTexHolder) v.getTag();
            handleMenuAction(ACTION_EXPAND_MENU, mulHolder.title);
            break;
        case R.id.expand_msg_sig_imgtext:
            SigImgTexHolder sigHolder = (SigImgTexHolder) v.getTag();
            handleMenuAction(ACTION_EXPAND_MENU, sigHolder.title);
            break;
        case R.id.stub_inbox_message_img_album:
        case R.id.stub_outbox_message_img_album:
            handleMenuAction(ACTION_ALBUM_MENU, v);
            break;
        case R.id.stub_inbox_message_call:
        case R.id.stub_outbox_message_call:
            // Call rows carry a CallLogRecord tag rather than a message, so they get their own
            // dialog.
            CallLogRecord clr = (CallLogRecord) v.getTag();
            showCallLogDialog(clr);
            break;
        case R.id.tv_emoji_msg_inbox:
        case R.id.tv_emoji_msg_outbox:
            handleMenuAction(ACTION_EMOJI_MENU, v);
            break;
        default:
            handleMenuAction(ACTION_DEFAULT_MENU, v);
            break;
        }
        return true;
    }

    /**
     * Masks the signed int so uids past the int range print as unsigned values; example: -1 prints
     * as 4294967295.
     */
    public void logPeerUid(int peerUid) {
        BigoLog.info(TAG, "setPeerPhoneForSingleChat peerUid:" + (peerUid & 0xffffffffl));
    }

    /**
     * Always stops the clip; the list is refreshed unless the context is a finishing Activity. The
     * cast throws if the context is not an Activity.
     */
    public void stopVoiceIfActivityGone() {
        Activity activity = (Activity) context;
        stopVoice(activity == null || !activity.isFinishing());
    }

    /**
     * Stops the player without releasing it, clears playingPath and informs voiceListener;
     * updateUI decides whether rows rebind to drop the playing animation.
     */
    public void stopVoice(boolean updateUI) {
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        playingPath = null;
        if (voiceListener != null) {
            voiceListener.onPlayStopped();
        }
        if (updateUI) {
            notifyDataSetChanged();
        }
    }

    /** The text a message shows: an expand message's own text, else its content. */
    static String textOf(YYMessage msg) {
        return msg instanceof YYExpandMessage ? ((YYExpandMessage) msg).getMsg() : msg.content;
    }

    /**
     * Below Honeycomb only android.text.ClipboardManager is available; from Honeycomb on the
     * android.content version is used. Both receive plain text.
     */
    @SuppressLint("NewApi")
    void copyToClipboard(String text) {
        int sdk = Build.VERSION.SDK_INT;
        Object cm = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clips = (android.text.ClipboardManager) cm;
            clips.setText(text);
        } else {
            android.content.ClipboardManager clips = (android.content.ClipboardManager) cm;
            clips.setText(text);
        }
    }

    /**
     * Deletes the message's file only when its path starts with the absolute path of the image
     * cache directory, so pictures stored elsewhere stay. A missing directory, null message or
     * null path deletes nothing.
     */
    void deleteImageCache(YYMessage message) {
        File imageDir = FileUtils.getCacheSubDir(context, "image");
        if (imageDir != null && imageDir.exists()) {
            String dirPath = imageDir.getAbsolutePath();
            if (dirPath != null && message != null && message.path != null && message.path.startsWith(dirPath)) {
                FileUtils.deleteFileIfExists(new File(message.path));
            }
        }
    }

    /**
     * Same cache-directory guard as deleteImageCache, applied to a bare path; an empty path
     * deletes nothing.
     */
    private void deleteImageFile(String path) {
        File imageDir = FileUtils.getCacheSubDir(context, "image");
        if (imageDir != null && imageDir.exists()) {
            String dirPath = imageDir.getAbsolutePath();
            if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(path) && path.startsWith(dirPath)) {
                FileUtils.deleteFileIfExists(new File(path));
            }
        }
    }

    /**
     * Removes the first equal element from the shared list and rebinds.
     */
    void removeMessage(YYMessage message) {
        if (messages != null) {
            messages.remove(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Server-history messages are not deleted: status becomes 15 and the record is updated. If the
     * message sits in a union message's list it is removed there, the union's count drops by one,
     * and the union is deleted at 0 or rebuilt and saved otherwise; example: total 3 becomes 2
     * with rebuilt content. Other messages are deleted from the local database.
     */
    void deleteMessage(YYMessage message) {
        try {
            if (message.inServerHistoryTable == true) {
                message.status = 15;
                if (message.parentUnionMsg != null && message.parentUnionMsg.mMsgList != null) {
                    if (message.parentUnionMsg.mMsgList.remove(message)) {
                        // remove current message
                        message.parentUnionMsg.total--;
                        message.parentUnionMsg.totalMsgs = message.parentUnionMsg.total;
                        // if message count is zero,delete union message
                        if (message.parentUnionMsg.total <= 0) {
                            MessageDbUtils.deleteHistoryItem(context, (YYHistoryItem) message.parentUnionMsg);
                        } else {
                            message.parentUnionMsg.buildContent();
                            MessageDbUtils.updateMessage(context, message.parentUnionMsg);
                        }
                        BigoLog.verbose("TimelineFragment", "deleteMsg msg.parentUnionMsg total=" + message.parentUnionMsg.total + " list="
                                + message.parentUnionMsg.mMsgList.size());
                    }
                }

                ServerHistoryDao.updateMessage(context, message);
            } else {
                MessageDbUtils.deleteHistoryItem(context, (YYHistoryItem) message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InvalidDataException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Runs even after a database call throws, so the row leaves the list whether or not
        // storage changed.
        removeMessage(message);
    }

    /**
     * Deletes each album item's local file through the image cache guard; a null album or empty
     * item list does nothing.
     */
    void deleteAlbumImages(YYExpandMessageEntityAlbum album) {
        if (album != null) {
            List<YYExpandMessageEntityAlbum.EntityItem> itemList = album.getItems();
            if (itemList != null && !itemList.isEmpty()) {
                for (YYExpandMessageEntityAlbum.EntityItem item : itemList) {
                    deleteImageFile(item.getPath());
                }
            }
        }
    }

    /**
     * Records the hashed cache path as pending and as downloaded before the download starts, so a
     * tap during the download takes onClick's downloaded-path branch. The content is parsed for
     * URL and checksum, and VoiceDownloadCallback receives the path, view, play flag and message.
     */
    private void playVoice(YYVoiceMessage voice, boolean play, View view) {
        String voicePath = getVoiceFilePath(voice.path);
        pendingPath = voicePath;
        downloadedPaths.add(pendingPath);
        voice.parseFields(voice.content);
        FileUploadHelper.downloadFile(context, voice.getUrl(), new File(voicePath), voice.getMd5(),
                new VoiceDownloadCallback(this, voicePath, view, play, voice));
    }

    /**
     * Opens the share screen with the message content and path; extra_operation is 1 here and 6 in
     * shareExpandContact.
     */
    void shareContact(YYMessage message) {
        Intent i = new Intent(context, ShareContactActivity.class);
        i.putExtra("extra_content", message.content);
        i.putExtra("extra_path", message.path);
        i.putExtra("extra_operation", 1);
        context.startActivity(i);
    }

    void shareExpandContact(YYExpandMessage message) {
        Intent i = new Intent(context, ShareContactActivity.class);
        i.putExtra("extra_content", message.content);
        i.putExtra("extra_path", message.path);
        i.putExtra("extra_operation", 6);
        context.startActivity(i);
    }

    /**
     * Returns false at once for null. Otherwise asks AlbumSendManager to cancel, then deletes the
     * message and its local album files whatever the cancel result was, and returns that result.
     */
    boolean cancelSendImageAlbum(YYExpandMessage message) {
        boolean isCancelSuccess = false;
        if (message == null) {
            return isCancelSuccess;
        }
        isCancelSuccess = AlbumSendManager.getInstance(context.getApplicationContext()).cancel(message);
        deleteMessage(message);
        deleteAlbumImages((YYExpandMessageEntityAlbum) message.getEntity());
        BigoLog.info(TAG, "cancelSendImageAlbum  cancel result = " + isCancelSuccess);
        return isCancelSuccess;
    }

    /**
     * Decodes a local image only when the file exists and is non-empty, sampling towards 80 dp and
     * passing a 5 dp value in pixels, both derived from display density; returns null otherwise.
     */
    private Bitmap loadThumbnail(String thumbPath) {
        Bitmap bitmap = null;
        if (FileUtils.isFileNonEmpty(thumbPath)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, metrics);
            bitmap = BitmapUtils.decodeSampledRounded(thumbPath, size, 5.0f * metrics.density);
        }
        return bitmap;
    }

    /**
     * Maps a message path to a file named by FileUtils.buildHashedMsgFileName with an .amr suffix
     * inside the r_voice cache directory; the same input always gives the same file, which keeps
     * download, playback and the playing check in agreement.
     */
    private String getVoiceFilePath(String path) {
        File folder = FileUtils.getCacheSubDir(context, "r_voice");
        File voice = new File(folder, FileUtils.buildHashedMsgFileName(path, ".amr"));
        return voice.getPath();
    }

    /**
     * Builds one entry per item of messages so indexes line up. Example: text, unread inbound
     * voice, read outbound voice gives empty, that clip's path, empty.
     */
    private void rebuildVoicePaths() {
        voicePaths.clear();
        for (int i = 0; i < messages.size(); i++) {
            YYHistoryItem item = messages.get(i);
            if (item instanceof YYVoiceMessage) {
                YYVoiceMessage voice = (YYVoiceMessage) item;
                String path = getVoiceFilePath(voice.path);
                // The playing clip keeps its entry so onCompletion can locate it; other voice
                // messages count only when inbound and unread.
                if (path.equals(playingPath) || (voice.direction == 1 && !voice.isRead())) {
                    voicePaths.add(path);
                } else {
                    voicePaths.add("");
                }
            } else {
                voicePaths.add("");
            }
        }
    }

    /**
     * Looks the contact up on MainHandler; ContactLoadTask receives the callback.
     */
    public void loadContactInfo(final int uid, final ContactCallback callback) {
        ContactLoadTask load = new ContactLoadTask(this, uid, callback);
        MainHandler.getHandler().post(load);
    }

    /**
     * Returns the cached contact, or null after starting an async load whose result arrives
     * through the callback; callers bind with null first and rebind when it comes.
     */
    ContactInfoStruct getContactInfo(final int uid, final ContactCallback callback) {
        ContactInfoStruct info = contactCache.get(uid);
        if (info == null) {
            loadContactInfo(uid, callback);
        }
        return info;
    }

    /**
     * Posts the callback to the adapter's handler so it runs on the adapter's thread; a null
     * callback is skipped.
     */
    void notifyContactLoaded(final ContactCallback callback, final ContactInfoStruct info) {
        if (callback != null) {
            handler.post(new ContactLoadedNotifier(this, callback, info));
        }
    }

    /**
     * Merges uids into pendingUids, so duplicates collapse, then restarts a 500 ms delay on
     * loadContactsRunnable; calls within that window end in a single run.
     */
    void requestContacts(List<Integer> uids) {
        synchronized (pendingUids) {
            for (final Integer uid : uids) {
                if (!pendingUids.contains(uid)) {
                    pendingUids.add(uid);
                }
            }
        }
        MainHandler.getHandler().removeCallbacks(loadContactsRunnable);
        MainHandler.getHandler().postDelayed(loadContactsRunnable, 500);
    }

    /**
     * Shows the contact's avatar with a click listener that opens the contact; without info it
     * shows the default male contact icon.
     */
    private void bindAvatar(YYAvatar avatar, ContactInfoStruct contactInfo) {
        avatar.setVisibility(View.VISIBLE);
        if (contactInfo != null) {
            avatar.setAvatar(contactInfo.headIconUrl, contactInfo.gender);
            avatar.setTag(contactInfo);
            avatar.setOnClickListener(this);
        } else {
            avatar.setImageResource(R.drawable.default_contact_icon_male);
        }
    }

    /**
     * Posts a GroupLoadTask for chatId to MainHandler with the callback.
     */
    private void notifyGroupLoaded(long chatId, final GroupCallback callback) {
        MainHandler.getHandler().post(new GroupLoadTask(this, chatId, callback));
    }

    /**
     * Name order: cached nickname, then phonebook name, then the contact's own name. When no
     * nickname is cached, a group name load starts and NameViewUpdater gets the result for this
     * view. Null info clears the text.
     */
    private void bindName(TextView nameView, long chatId, ContactInfoStruct info) {
        if (info != null) {
            String nickname = nickCache.get(info.uid);
            if (!TextUtils.isEmpty(nickname)) {
                nameView.setText(nickname);
            } else {
                SimpleContactStruct contactStruct = ContactManager.getInstance().getSimpleContact(info.uid);
                if (contactStruct != null) {
                    nameView.setText(contactStruct.name);
                } else {
                    nameView.setText(info.name);
                }
                loadGroupNameAsync(chatId, info, new NameViewUpdater(this, nameView));
            }
        } else {
            nameView.setText("");
        }
    }

    /**
     * Sender names appear only in group chats; in other chats the name view is hidden.
     */
    private void bindNameIfGroup(TextView nameView, long chatId, ContactInfoStruct info) {
        if (ChatUtils.isGroupChatId(chatId)) {
            nameView.setVisibility(View.VISIBLE);
            bindName(nameView, chatId, info);
        } else {
            nameView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds or reuses the single image-text layout, keeping its views in a SigImgTexHolder tag.
     * The summary starts hidden and shows only for a non-blank resume. When status is not 5 the
     * image is bound, with the default image if no URL, and the click area gets an ItemTag with
     * the entity's link and web page flags. The title is always set.
     */
    private View getSigImgTexView(int position, YYExpandMessage msg, View convertView) {
        SigImgTexHolder holder = null;
        if (convertView == null) {
            holder = new SigImgTexHolder();
            convertView = View.inflate(context, R.layout.item_timeline_expand_sigimgtext, null);
            holder.image = (YYNormalImageView) convertView.findViewById(R.id.iv_picture);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_resume);
            holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.clickArea = convertView.findViewById(R.id.click_all);
            convertView.setTag(holder);
        } else {
            holder = (SigImgTexHolder) convertView.getTag();
        }
        holder.summary.setVisibility(View.GONE);
        holder.title.setTag(msg);
        bindTime(position, msg, convertView);
        if (msg.status != 5) {
            YYExpandMessageEntitySigImgTex entity = (YYExpandMessageEntitySigImgTex) msg.getEntity();
            boolean isImgValid = false;
            if (entity != null) {
                String imgUrl = entity.getImgUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    isImgValid = true;
                    holder.image.setImageUrl(imgUrl);
                }
                String resume = entity.getResume();
                if (resume != null && !resume.trim().equals("")) {
                    holder.summary.setVisibility(View.VISIBLE);
                    holder.summary.setText(entity.getResume());
                }
            }
            if (!isImgValid) {
                holder.image.showDefaultImage();
            }
            holder.clickArea.setOnClickListener(expandClickListener);
            holder.clickArea.setOnLongClickListener(expandLongClickListener);
            ItemTag tag = new ItemTag();
            tag.title = msg.getMsg();
            if (entity != null) {
                tag.url = entity.getGotoUrl();
                tag.withParams = entity.isNeedToken();
                tag.showTopBar = entity.isHasTopbar();
                tag.showWebTitle = entity.isFollowWebTitle();
            }
            tag.message = msg;
            holder.clickArea.setTag(tag);
        }
        holder.title.setText(msg.getMsg());
        convertView.setOnLongClickListener(this);
        return convertView;
    }

    /**
     * Builds or reuses the multi image-text layout. The header image gets the message's ItemTag,
     * and each entity item fills one child row under itemParent; children of a recycled view are
     * reused by index and new ones are inflated when items outnumber them.
     */
    private View getMulImgTexView(int position, YYExpandMessage msg, View convertView) {
        MulImgTexHolder holder = null;
        if (convertView == null) {
            holder = new MulImgTexHolder();
            convertView = View.inflate(context, R.layout.item_timeline_expand_mulimgtext, null);
            holder.image = (YYNormalImageView) convertView.findViewById(R.id.iv_picture);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.itemParent = (LinearLayout) convertView.findViewById(R.id.ll_item_parent);
            convertView.setTag(holder);
        } else {
            holder = (MulImgTexHolder) convertView.getTag();
        }
        holder.title.setTag(msg);
        bindTime(position, msg, convertView);
        if (msg.status != 5) {
            YYExpandMessageEntityMulImgTex entity = (YYExpandMessageEntityMulImgTex) msg.getEntity();
            holder.image.setOnClickListener(expandClickListener);
            holder.image.setOnLongClickListener(expandLongClickListener);
            ItemTag tag = new ItemTag();
            tag.title = msg.getMsg();
            if (entity != null) {
                tag.url = entity.getGoToUrl();
                tag.withParams = entity.isNeedToken();
                tag.showTopBar = entity.isHasTopbar();
                tag.showWebTitle = entity.isFollowWebTitle();
            }
            tag.message = msg;
            holder.image.setTag(tag);
            {
                boolean isImgValid = false;
                if (entity != null) {
                    String imgUrl = entity.getImgUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        isImgValid = true;
                        holder.image.setImageUrl(imgUrl);
                    }
                }
                if (!isImgValid) {
                    holder.image.showDefaultImage();
                }
            }

            {
                // stays true only when every item reused an existing child view
                boolean isTextValid = true;
                // Child count before the loop, used to tell reused rows from inflated ones.
                int size = holder.itemParent.getChildCount();
                if (entity != null && entity.getItems() != null) {
                    for (int i = 0; i < entity.getItems().size(); i++) {
                        View itemLayout;
                        if (i > size - 1) {
                            itemLayout = LayoutInflater.from(context).inflate(R.layout.item_timeline_expand_mulimgtext_item,
                                    holder.itemParent, false);
                            holder.itemParent.addView(itemLayout);
                            isTextValid = false;
                        } else {
                            itemLayout = holder.itemParent.getChildAt(i);
                        }
                        YYNormalImageView img = (YYNormalImageView) itemLayout.findViewById(R.id.iv_item_img);
                        TextView text = (TextView) itemLayout.findViewById(R.id.tv_item_title);
                        YYExpandMessageEntityMulImgTex.EntityItem item = (YYExpandMessageEntityMulImgTex.EntityItem) entity
                                .getItems().get(i);
                        img.setImageUrl(item.getImgUrl());
                        text.setText(item.getTitle());
                        itemLayout.setOnClickListener(expandClickListener);
                        itemLayout.setOnLongClickListener(expandLongClickListener);
                        ItemTag childtag = new ItemTag();
                        childtag.title = item.getTitle();
                        childtag.url = item.getGoToUrl();
                        // Child rows take their title and link from the item but copy the web page
                        // flags from the message-level tag.
                        childtag.withParams = tag.withParams;
                        childtag.showTopBar = tag.showTopBar;
                        childtag.showWebTitle = tag.showWebTitle;
                        childtag.message = msg;
                        itemLayout.setTag(childtag);
                    }
                    // Recounted after the loop so the trim step below sees the rows just added.
                    size = holder.itemParent.getChildCount();

                } else {
                    size = 0;
                }
                // Removes surplus children from the end. Example: a recycled view with 5 children
                // bound to 3 items removes indexes 4 and 3. If any child was inflated nothing is
                // removed, and a null entity or item list sets size to 0, which skips it too.
                if (isTextValid && size > 0) {
                    int validChildCount = entity != null && entity.getItems() != null ? entity.getItems().size() : 0;
                    for (int i = size - 1; i > validChildCount - 1; i--) {
                        holder.itemParent.removeViewAt(i);
                    }
                }
            }

        }
        holder.title.setText(msg.getMsg());
        convertView.setOnLongClickListener(this);
        return convertView;
    }

    /**
     * Builds or reuses the incoming row through an InboxViewHolder kept in the view tag. Name,
     * time and avatar come first, then exactly one content stub is shown for the content type
     * (text or expand variants, picture, voice or card) and the others are hidden, since a
     * recycled row may have shown another type. Getters called with true are used without null
     * checks; those called with false may return null and are checked.
     */
    private View getInboxView(int position, YYMessage yymessage, View convertView) {
        YYMessage msg = null;
        msg = (YYMessage) yymessage;
        InboxViewHolder holder;
        if (convertView == null) {
            BigoLog.info(TAG, "INBOX Convert View is Null");
            holder = new InboxViewHolder(context);
        } else {
            BigoLog.info(TAG, "INBOX Convert View is !!! not !!! Null !!!");
            holder = (InboxViewHolder) convertView.getTag();
        }

        // InboxContactCallback rebinds this holder once the sender's info arrives; until then
        // contactInfo may be null.
        ContactInfoStruct contactInfo = getContactInfo(msg.uid, new InboxContactCallback(this, holder, msg));
        bindNameIfGroup(holder.getNameView(true), msg.chatId, contactInfo);
        bindTime(position, msg, holder.getRootView(true));
        bindAvatar(holder.getAvatarView(true), contactInfo);

        holder.getAvatarView(true).setOnLongClickListener(this);
        int type = YYMessage.getMessageType(msg.content);
        switch (type) {
        case 0:
        case 8: {
            // Subtype 5 is a room invite; the stub keeps the message as its tag for onClick.
            if (type == 8 && ((YYExpandMessage) msg).getType() == 5) {
                YYExpandMessageEntityRoomInvite entity = (YYExpandMessageEntityRoomInvite) ((YYExpandMessage) msg).getEntity();
                holder.setVoiceVisibility(View.GONE);
                holder.setLocationVisibility(View.GONE);
                holder.setTextVisibility(View.GONE);
                holder.setCardVisibility(View.GONE);
                holder.setPictureVisibility(View.GONE);
                holder.setAlbumVisibility(View.GONE);
                holder.setRoomInviteVisibility(View.VISIBLE);
                holder.getRoomInviteStub(true).setTag(msg);
                holder.getRoomInviteStub(true).setOnClickListener(this);
                if (entity != null) {
                    holder.getRoomInviteTitleView(true).setText(((YYExpandMessage) msg).getMsg());
                    // The participant count is formatted into a resource pattern.
                    holder.getRoomInviteCountView(true).setText(
                            String.format(context.getString(R.string.chat_room_room_invite_msg_count),
                                    Integer.valueOf(entity.getRoomUserCount())));
                }
            } else if (type == 8 && ((YYExpandMessage) msg).getType() == 7) {
                // Subtype 7 is an album: the row shows the item count and the first item's
                // thumbnail URL.
                YYExpandMessageEntityAlbum entity = (YYExpandMessageEntityAlbum) ((YYExpandMessage) msg).getEntity();
                holder.setVoiceVisibility(View.GONE);
                holder.setLocationVisibility(View.GONE);
                holder.setTextVisibility(View.GONE);
                holder.setCardVisibility(View.GONE);
                holder.setPictureVisibility(View.GONE);
                holder.setAlbumVisibility(View.VISIBLE);
                holder.setRoomInviteVisibility(View.GONE);
                holder.getAlbumStub(true).setOnClickListener(this);
                holder.getAlbumStub(true).setOnLongClickListener(this);
                holder.getAlbumStub(true).setTag(msg);
                holder.getAlbumStub(true).setBackgroundResource(R.drawable.chatfrom);
                if (entity.getItems() != null && !entity.getItems().isEmpty()) {
                    holder.getAlbumCountView(true).setText(
                            context.getString(R.string.chat_send_pic_msg, Integer.valueOf(entity.getItems().size())));
                    String thumbUrl = entity.getItems().get(0).getThumbUrl();
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        holder.getAlbumImageView(true).setImageUrl(thumbUrl);
                    }
                }
            } else {
                holder.setPictureVisibility(View.GONE);
                holder.setVoiceVisibility(View.GONE);
                holder.setCardVisibility(View.GONE);
                holder.setLocationVisibility(View.GONE);
                holder.setRoomInviteVisibility(View.GONE);
                holder.setAlbumVisibility(View.GONE);
                holder.setTextVisibility(View.VISIBLE);
                // The unknown-type tip and the reply view are created lazily; here they are only
                // hidden if they already exist.
                if (holder.getUnknownTipsView(false) != null) {
                    holder.getUnknownTipsView(false).setVisibility(View.GONE);
                }
                if (holder.getReplyView(false) != null) {
                    holder.getReplyView(false).setVisibility(View.GONE);
                }
                holder.getTextStub(true).setTag(msg);
                holder.getTextStub(true).setOnLongClickListener(this);
                holder.getTextView(true).setTag(msg);
                holder.getTextView(true).setOnLongClickListener(this);
                {
                    final String content = msg.content;
                    // The touch listener receives this row's raw content.
                    holder.getTextView(true).setOnTouchListener(new InboxTextTouchListener(this, content));
                }
                holder.getEmojiView(true).setVisibility(View.GONE);
                holder.getTextView(true).setVisibility(View.VISIBLE);
                holder.getEmojiView(true).setTag(msg);
                holder.getEmojiView(true).setOnLongClickListener(this);
                holder.getTextStub(true).setBackgroundResource(R.drawable.chatfrom);
                // LinkMovementMethod makes the spans added by the linkifiers clickable.
                holder.getTextView(true).setMovementMethod(LinkMovementMethod.getInstance());
                if (type == 8) {
                    // Subtypes above 7 show the text plus a tip whose suffix is a clickable span;
                    // 3 binds mentions, 4 binds a reply quote above the text, and the remaining
                    // subtypes except 7 bind plain text.
                    if (((YYExpandMessage) msg).getType() > 7) {
                        holder.getUnknownTipsView(true).setVisibility(View.VISIBLE);
                        String prefix = context.getString(R.string.timeline_msg_expand_unknow_tips_prefix);
                        String suffix = context.getString(R.string.timeline_msg_expand_unknow_tips_suffix);
                        holder.getUnknownTipsView(true).setText(prefix + suffix);
                        TextLinkHelper.addClickableSpan(holder.getUnknownTipsView(true), suffix, new InboxUnknownTipsListener(this));
                        holder.getUnknownTipsView(true).setMovementMethod(LinkMovementMethod.getInstance());
                        bindText(holder.getTextView(true), ((YYExpandMessage) msg).getMsg());
                    } else if (((YYExpandMessage) msg).getType() == 3) {
                        bindTextWithMentions(holder.getTextView(true), ((YYExpandMessage) msg).getMsg(), holder.getTextStub(true),
                                R.drawable.chatfrom_at, msg.chatId, true);
                    } else if (((YYExpandMessage) msg).getType() == 4) {
                        holder.getReplyView(true).setTag(msg);
                        holder.getReplyView(true).setOnLongClickListener(this);
                        holder.getReplyView(true).setOnTouchListener(new InboxReplyTouchListener(this));
                        bindTextWithReplies(holder.getTextView(true), ((YYExpandMessage) msg).getMsg(), holder.getTextStub(true),
                                R.drawable.chatfrom_at, msg.chatId, (YYExpandMessageEntityTex) ((YYExpandMessage) msg).getEntity(),
                                holder.getReplyView(true), true);
                    } else if (((YYExpandMessage) msg).getType() != 7) {
                        bindText(holder.getTextView(true), ((YYExpandMessage) msg).getMsg());
                    }
                } else {
                    bindText(holder.getTextView(true), msg.content);
                }
            }
            break;
        }
        // Picture rows use the thumbnail URL from the parsed content unless status is 5; when no
        // URL is set the default image shows.
        case 1:
            holder.setVoiceVisibility(View.GONE);
            holder.setLocationVisibility(View.GONE);
            holder.setTextVisibility(View.GONE);
            holder.setCardVisibility(View.GONE);
            holder.setRoomInviteVisibility(View.GONE);
            holder.setAlbumVisibility(View.GONE);
            holder.setPictureVisibility(View.VISIBLE);
            holder.getPictureStub(true).setTag(msg);
            holder.getPictureStub(true).setOnClickListener(this);
            holder.getPictureStub(true).setOnLongClickListener(this);
            boolean isPicValid = false;
            if (msg.status != 5) {
                YYPictureMessage picmsg = (YYPictureMessage) msg;
                picmsg.checkContent(msg.content);
                String url = picmsg.getThumbUrl();
                if (!TextUtils.isEmpty(url)) {
                    holder.getPictureView(true).setImageUrl(url);
                    isPicValid = true;
                }
            }
            if (!isPicValid) {
                holder.getPictureView(true).showDefaultImage();
            }
            break;
        case 2:
            holder.setLocationVisibility(View.GONE);
            holder.setTextVisibility(View.GONE);
            holder.setCardVisibility(View.GONE);
            holder.setPictureVisibility(View.GONE);
            holder.setRoomInviteVisibility(View.GONE);
            holder.setAlbumVisibility(View.GONE);
            holder.setVoiceVisibility(View.VISIBLE);
            YYVoiceMessage voice = (YYVoiceMessage) msg;
            holder.getVoiceStub(true).setTag(voice);
            holder.getVoiceStub(true).setOnClickListener(this);
            holder.getVoiceStub(true).setOnLongClickListener(this);
            holder.getVoiceDurationView(true).setText(voice.getDurationText());
            // Unread inbound clips show a dot.
            if (!voice.isRead()) {
                holder.getVoiceUnreadView(true).setVisibility(View.VISIBLE);
            } else {
                holder.getVoiceUnreadView(true).setVisibility(View.GONE);
            }
            // Inbound clips are compared through their hashed cache path, the same path onClick
            // stores in playingPath for them.
            String voicePath = getVoiceFilePath(msg.path);
            if (voicePath.equals(playingPath)) {
                holder.getVoiceIconView(true).setImageResource(R.anim.voice_playing_left);
                AnimationDrawable anim = (AnimationDrawable) holder.getVoiceIconView(true).getDrawable();
                anim.start();
                if (holder.getVoiceLayout(true) != null) {
                    // Bubble width grows with duration; see calcImageWidth.
                    View layout = holder.resizeVoiceBubble(true, calcImageWidth(voice.getDuration()));
                    layout.setBackgroundResource(R.drawable.chatfrom_pressed);
                }
            } else {
                BigoLog.debug(TAG, "stop animate in getview");
                holder.getVoiceIconView(true).setImageResource(R.drawable.ic_voice_left);
                View layout = holder.resizeVoiceBubble(true, calcImageWidth(voice.getDuration()));
                if (layout != null) {
                    layout.setBackgroundResource(R.drawable.chatfrom_normal);
                }
            }
            // A missing or empty cached file starts a download without playing, so clips are
            // fetched as soon as their row is bound.
            if (!FileUtils.isFileNonEmpty(voicePath)) {
                playVoice((YYVoiceMessage) msg, false, holder.getVoiceStub(true));
            }
            break;
        case 5:
            holder.setPictureVisibility(View.GONE);
            holder.setVoiceVisibility(View.GONE);
            holder.setLocationVisibility(View.GONE);
            holder.setTextVisibility(View.GONE);
            holder.setRoomInviteVisibility(View.GONE);
            holder.setAlbumVisibility(View.GONE);
            holder.setCardVisibility(View.VISIBLE);
            // Card rows parse content into nickname, gender and avatar each time they are bound.
            YYCardMessage cardmsg = (YYCardMessage) msg;
            holder.getCardStub(true).setTag(cardmsg);
            holder.getCardStub(true).setOnClickListener(this);
            holder.getCardStub(true).setOnLongClickListener(this);
            cardmsg.parse(cardmsg.content);
            holder.getCardNameView(true).setText(cardmsg.nickName);
            // Gender 2 shows no icon; 0 shows the male ring and any other value the female ring.
            if (cardmsg.gender != null && !"2".equals(cardmsg.gender)) {
                holder.getCardNameView(true).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        cardmsg.gender.equals("0") ? R.drawable.ic_male_ring : R.drawable.ic_female_ring, 0
                        );
                holder.getCardNameView(true).setCompoundDrawablePadding(10);
            }
            holder.getCardInfoView(true).setVisibility(View.GONE);
            holder.getCardAvatarView(true).setAvatar(cardmsg.avatarUrl, cardmsg.gender);
            break;
        default:
            break;
        }
        holder.refresh();

        return holder.getRootView(true);
    }

    /**
     * Maps clip length to bubble width in pixels on a log scale. Seconds are rounded; up to 1
     * second gives MIN_BUBBLE_DP. Above that, rangeWidth (screen width less 190 dp) is scaled by
     * log10(1 + (secs - 1) * 9 / 60) and added. Example: 61 s gives log10(10) = 1, the full range;
     * 11 s gives log10(2.5), about 0.4 of it.
     */
    private int calcImageWidth(long duration) {
        int secs = Math.round(duration / 1000F);
        int totalCount = 60;
        int rangeWidth = (int) (NetworkUtil.getScreenWidth(context) - NetworkUtil.dpToPx(context, 190));
        int width;
        if (secs > 1) {
            width = (int) (NetworkUtil.dpToPx(context, MIN_BUBBLE_DP) + rangeWidth
                    * Math.log10(1 + (secs - 1) * (10 - 1) / (double) totalCount));
        } else {
            width = (int) (NetworkUtil.dpToPx(context, MIN_BUBBLE_DP));
        }
        return width;
    }

    /**
     * Builds or reuses the notice layout. Direction 0 notices use status: 13 shows a not-friend
     * text with a clickable request, waiting for contact info through NoticeContactCallback when
     * not cached; 14 shows str_msg_reject_blacklist with a reason; any other status shows
     * join_group_chat_notice_out. Other directions show the text cached in nameCache and post a
     * NoticeResolveTask whose callback gets this holder.
     */
    private View getNoticeView(int position, View convertView, YYNoticeMessage msg) {
        NoticeHolder holder;
        if (convertView == null) {
            BigoLog.info(TAG, "Notice Convert View is Null");
            holder = new NoticeHolder();
            convertView = View.inflate(context, R.layout.item_timeline_notice, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_message_notice);
            convertView.setTag(holder);
        } else {
            BigoLog.info(TAG, "Notice Convert View is !!! Not !!!!  NUll !!!");
            holder = (NoticeHolder) convertView.getTag();
        }
        bindTime(position, msg, convertView);
        msg.parseContent(msg.content);
        if (msg.direction == 0) {
            if (msg.status == 13) {
                final String text = context.getString(R.string.str_msg_send_friend_request);
                final ContactInfoStruct struct = getContactInfo(msg.uid, new NoticeContactCallback(this, holder, msg, text));
                if (struct != null) {
                    bindNotFriendNotice(holder, struct, msg, text);
                } else {
                    holder.textView.setText("");
                }
            } else if (msg.status == 14) {
                // The reason is the quoted text itself for type 0, the type name for types 1 to 6,
                // and empty otherwise. Example: a rejected voice message, type 2, shows
                // messageTypes[2].
                int type = YYMessage.getMessageType(msg.getText());
                String reason = "";
                switch (type) {
                case 0:
                    reason = msg.getText();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    reason = messageTypes[type];
                    break;
                default:
                    break;
                }
                holder.textView.setText(context.getString(R.string.str_msg_reject_blacklist, reason));
            } else {
                holder.textView.setText(R.string.join_group_chat_notice_out);
            }
        } else {
            if (msg != null && !TextUtils.isEmpty(msg.content)) {
                // A miss returns null, which the TextView shows as empty until the resolve task
                // updates it.
                String replacedContent = nameCache.get(msg.content);
                holder.textView.setText(replacedContent);
            } else {
                holder.textView.setText("");
            }
            NoticeResolveCallback nol = new NoticeResolveCallback(this, msg, holder);
            MainHandler.getHandler().post(new NoticeResolveTask(this, msg, nol));
        }
        return convertView;
    }

    /**
     * Delivers the resolve result on the adapter's handler; a null callback is dropped.
     */
    void notifySelection(boolean required, ResolveCallback callback) {
        if (callback != null) {
            handler.post(new ResolveResultNotifier(this, callback, required));
        }
    }

    /**
     * Group chats name the contact in the invite-failed text, others use the generic text; in
     * both, the appended request string becomes a clickable span handled by
     * FriendRequestLinkListener. A null contact leaves the view unchanged.
     */
    final void bindNotFriendNotice(NoticeHolder holder, ContactInfoStruct contact, final YYNoticeMessage msg, String request) {
        if (contact != null) {
            final String name = contact.name;
            if (ChatUtils.isGroupChatId(msg.chatId)) {
                holder.textView.setText(context.getString(R.string.str_msg_invite_to_group_failed_not_friend, name) + request);
            } else {
                holder.textView.setText(context.getString(R.string.str_msg_reject_not_friend) + request);
            }
            TextLinkHelper.addClickableSpan(holder.textView, request, new FriendRequestLinkListener(this, msg, name));
        }
    }

    /**
     * Reads the group from the database by the sid derived from chatId and returns the member's
     * remark for friendUid, or an empty string when the group, member map, member or remark is
     * missing.
     */
    String getGroupNickname(long chatId, int friendUid) {
        String nickName = "";
        int groupId = ChatUtils.getGroupSid(chatId);

        GroupInfo info = GroupDbUtils.getGroupBySid(context, groupId);

        if (info != null) {
            if (info.userInfoMap != null) {
                GroupMemberInfo memberInfo = info.userInfoMap.get(friendUid);
                if (memberInfo != null) {
                    if (memberInfo.remark != null) {
                        nickName = new String(memberInfo.remark);
                    }
                }
            }
        }

        return nickName;
    }

    // Replaces uid placeholders in a notice with display names; returns false while names are still being loaded.
    boolean resolveNoticeNames(YYNoticeMessage msg) {
        boolean result = true;
        String content = msg.getText();
        String spbegin = context.getString(com.yy.iheima.R.string.group_user_uid_seperator_begin);
        String spend = context.getString(com.yy.iheima.R.string.group_user_uid_seperator_end);
        if (!TextUtils.isEmpty(content)) {
            if (content.indexOf(spbegin) >= 0) {
                ArrayList<Integer> allUids = new ArrayList<Integer>();
                String resolved = content;
                // Each pass takes the first begin marker, reads up to the first end marker and
                // continues after that end marker, which assumes each begin marker is followed by
                // its end marker. Text that is not a number stays -1 and is left in place.
                while (content.indexOf(spbegin) >= 0) {
                    int idxStart = content.indexOf(spbegin);
                    int idxEnd = content.indexOf(spend);
                    String sub = content.substring(idxStart + spbegin.length(), idxEnd).trim();
                    Integer number = -1;
                    try {
                        number = Integer.valueOf(sub);
                    } catch (Exception e) {

                    }
                    // The Integer unboxes for this comparison; the own uid is replaced at once
                    // with the group_members_you string and never looked up.
                    if (number == myUid) {
                        resolved = resolved.replace(spbegin + number + spend,
                                context.getString(com.yy.iheima.R.string.group_members_you));
                    } else if (number != -1) {
                        allUids.add(number);
                    }
                    content = content.substring(idxEnd + spend.length());
                }

                // Names are sought in order: phonebook simple contacts, stored contact infos, then
                // contactCache. Each hit uses the group remark when present, else the contact
                // name, and removes the uid from the pending list.
                if (allUids.size() > 0) {
                    List<SimpleContactStruct> scontacts = ContactInfoUtils.getSimpleContacts(context, allUids);

                    if (allUids.size() >= scontacts.size()) {
                        for (SimpleContactStruct s : scontacts) {
                            String gnickname = getGroupNickname(msg.chatId, s.uid);
                            if (TextUtils.isEmpty(gnickname)) {
                                gnickname = s.name;
                            }
                            resolved = resolved.replace(spbegin + s.uid + spend, gnickname);
                            allUids.remove(Integer.valueOf(s.uid));
                        }

                        if (allUids.size() > 0) {
                            List<ContactInfoStruct> infos = ContactInfoUtils.getContactInfosByUids(context, allUids);
                            for (ContactInfoStruct s : infos) {
                                String gnickname = getGroupNickname(msg.chatId, s.uid);
                                if (TextUtils.isEmpty(gnickname)) {
                                    gnickname = s.name;
                                }
                                resolved = resolved.replace(spbegin + s.uid + spend, gnickname);
                                allUids.remove(Integer.valueOf(s.uid));
                            }
                        }

                        if (allUids.size() > 0) {
                            BigoLog.info(TAG, "timeline check in known allUids.size=" + allUids.size());
                            ArrayList<Integer> knowns = new ArrayList<Integer>();
                            for (Integer uid : allUids) {
                                ContactInfoStruct struct = contactCache.get(uid);
                                if (struct != null) {
                                    resolved = resolved.replace(spbegin + uid + spend, struct.name == null ? "" : struct.name);
                                    knowns.add(uid);
                                }
                            }
                            allUids.removeAll(knowns);
                        }
                    }

                    // Any uid still unknown is passed to requestContacts and the method returns
                    // false without saving, so a later pass can retry. Once all are known the
                    // resolved text is stored in the notice and saved to the server history store
                    // if it came from there, else to the local store.
                    if (allUids.size() > 0) {
                        BigoLog.info(TAG, "timeline allUids.size=" + allUids.size());
                        requestContacts(allUids);
                        result = false;
                    } else {
                        msg.setText(resolved);
                        if (msg.inServerHistoryTable == true)
                            ServerHistoryDao.updateMessageContent(context, msg.id, msg.content);
                        else
                            MessageDbUtils.updateMessageContent(context, msg.id, msg.content);
                        result = true;
                    }
                } else {
                    // With placeholders only for the own uid the text is saved right away; the
                    // store is chosen by whether the notice has a parent union message.
                    msg.setText(resolved);
                    if (msg.parentUnionMsg == null)
                        MessageDbUtils.updateMessageContent(context, msg.id, msg.content);
                    else
                        ServerHistoryDao.updateMessageContent(context, msg.id, msg.content);
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds or reuses the outgoing row through an OutboxViewHolder. Time and the sending or
     * failed indicator come first, then the own avatar when myUid is set, then exactly one content
     * stub by content type in the same way as getInboxView, with the outgoing backgrounds.
     */
    private View getOutboxView(int position, YYMessage yymessage, View convertView) {
        YYMessage msg = (YYMessage) yymessage;
        OutboxViewHolder holder;
        if (convertView == null) {
            BigoLog.info(TAG, "OUTBOX Convert View is  Nul");
            holder = new OutboxViewHolder(context);
        } else {
            BigoLog.info(TAG, "OUTBOX Convert View is !!! not !!! Null !!!");
            holder = (OutboxViewHolder) convertView.getTag();
        }

        bindTime(position, msg, holder.getRootView(true));
        bindOutboxStatus(holder, msg, msg.status);

        if (myUid != 0) {
            ContactInfoStruct contactInfo = getContactInfo(myUid, new OutboxContactCallback(this, holder));
            bindAvatar(holder.getAvatarView(true), contactInfo);
        }

        int type = YYMessage.getMessageType(msg.content);
        switch (type) {
        case 0:
        case 8: {
            if (type == 8 && ((YYExpandMessage) msg).getType() == 5) {
                YYExpandMessageEntityRoomInvite entity = (YYExpandMessageEntityRoomInvite) ((YYExpandMessage) msg).getEntity();
                holder.setVoiceVisibility(View.GONE);
                holder.setLocationVisibility(View.GONE);
                holder.setTextVisibility(View.GONE);
                holder.setCardVisibility(View.GONE);
                holder.setPictureVisibility(View.GONE);
                holder.setAlbumVisibility(View.GONE);
                holder.setRoomInviteVisibility(View.VISIBLE);
                holder.getRoomInviteStub(true).setTag(msg);
                holder.getRoomInviteStub(true).setOnClickListener(this);
                if (entity != null) {
                    holder.getRoomInviteTitleView(true).setText(((YYExpandMessage) msg).getMsg());
                    holder.getRoomInviteCountView(true).setText(
                            String.format(context.getString(R.string.chat_room_room_invite_msg_count),
                                    Integer.valueOf(entity.getRoomUserCount())));
                }
            } else if (type == 8 && ((YYExpandMessage) msg).getType() == 7) {
                YYExpandMessageEntityAlbum entity = (YYExpandMessageEntityAlbum) ((YYExpandMessage) msg).getEntity();
                holder.setVoiceVisibility(View.GONE);
                holder.setLocationVisibility(View.GONE);
                holder.setTextVisibility(View.GONE);
                holder.setCardVisibility(View.GONE);
                holder.setPictureVisibility(View.GONE);
                holder.setAlbumVisibility(View.GONE);
                holder.setRoomInviteVisibility(View.GONE);
                holder.setAlbumVisibility(View.VISIBLE);
                holder.getAlbumStub(true).setOnClickListener(this);
                holder.getAlbumStub(true).setOnLongClickListener(this);
                holder.getAlbumStub(true).setTag(msg);
                holder.getAlbumStub(true).setBackgroundResource(R.drawable.chatto);
                if (entity.getItems() != null && !entity.getItems().isEmpty()) {
                    // While status is 10 the album shows AlbumSendManager's progress for this
                    // message as a percentage.
                    if (msg.status == 10) {
                        holder.getAlbumProgressView(true).setText(
                                AlbumSendManager.getInstance(context).getProgress(((YYExpandMessage) msg).id) + "%");
                        holder.getAlbumProgressLayout(true).setVisibility(View.VISIBLE);
                    } else {
                        holder.getAlbumProgressLayout(true).setVisibility(View.GONE);
                    }
                    holder.getAlbumCountView(true).setText(
                            context.getString(R.string.chat_send_pic_msg, Integer.valueOf(entity.getItems().size())));

                    // A local path is preferred for the cover: the bitmap comes from the memory
                    // cache or is decoded and put there. Without a path the first item's thumbnail
                    // URL is loaded.
                    String path1 = msg.path;
                    if (TextUtils.isEmpty(path1)) {
                        String thumbUrl = entity.getItems().get(0).getThumbUrl();
                        if (!TextUtils.isEmpty(thumbUrl)) {
                            holder.getAlbumImageView(true).setImageUrl(thumbUrl);
                        }
                    } else {
                        Bitmap mbitmap = ImageCacheManager.getInstance().getMemoryCache().get(path1);
                        if (mbitmap == null) {
                            mbitmap = loadThumbnail(path1);
                            ImageCacheManager.getInstance().getMemoryCache().put(path1, mbitmap);
                        }
                        if (mbitmap != null) {
                            setScaledBitmap(holder.getAlbumImageView(true), mbitmap);
                        }
                    }
                }
            } else {
                holder.setPictureVisibility(View.GONE);
                holder.setVoiceVisibility(View.GONE);
                holder.setCardVisibility(View.GONE);
                holder.setLocationVisibility(View.GONE);
                holder.setRoomInviteVisibility(View.GONE);
                holder.setAlbumVisibility(View.GONE);
                holder.setTextVisibility(View.VISIBLE);
                if (holder.getReplyView(true) != null) {
                    holder.getReplyView(true).setVisibility(View.GONE);
                }
                if (holder.getUnknownTipsView(true) != null) {
                    holder.getUnknownTipsView(true).setVisibility(View.GONE);
                }
                holder.getTextStub(true).setTag(msg);
                holder.getTextStub(true).setOnLongClickListener(this);
                holder.getTextView(true).setTag(msg);
                holder.getTextView(true).setOnLongClickListener(this);
                {
                    final String content = msg.content;
                    holder.getTextView(true).setOnTouchListener(new OutboxTextTouchListener(this, content));
                }
                holder.getEmojiView(true).setVisibility(View.GONE);
                holder.getTextView(true).setVisibility(View.VISIBLE);
                holder.getEmojiView(true).setTag(msg);
                holder.getEmojiView(true).setOnLongClickListener(this);
                holder.getTextView(true).setMovementMethod(LinkMovementMethod.getInstance());
                holder.getTextStub(true).setBackgroundResource(R.drawable.chatto);
                if (type == 8) {
                    if (((YYExpandMessage) msg).getType() > 7) {
                        holder.getUnknownTipsView(true).setVisibility(View.VISIBLE);
                        String prefix = context.getString(R.string.timeline_msg_expand_unknow_tips_prefix);
                        String suffix = context.getString(R.string.timeline_msg_expand_unknow_tips_suffix);
                        holder.getUnknownTipsView(true).setText(prefix + suffix);
                        TextLinkHelper.addClickableSpan(holder.getUnknownTipsView(true), suffix, new OutboxUnknownTipsListener(this));
                        holder.getUnknownTipsView(true).setMovementMethod(LinkMovementMethod.getInstance());
                        bindText(holder.getTextView(true), ((YYExpandMessage) msg).getMsg());
                    } else if (((YYExpandMessage) msg).getType() == 3) {
                        bindTextWithMentions(holder.getTextView(true), ((YYExpandMessage) msg).getMsg(), holder.getTextStub(true),
                                R.drawable.chatto_at, msg.chatId, false);
                    } else if (((YYExpandMessage) msg).getType() == 4) {
                        holder.getReplyView(true).setTag(msg);
                        holder.getReplyView(true).setOnLongClickListener(this);
                        holder.getReplyView(true).setOnTouchListener(new OutboxReplyTouchListener(this));
                        bindTextWithReplies(holder.getTextView(true), ((YYExpandMessage) msg).getMsg(), holder.getTextStub(true),
                                R.drawable.chatto_at, msg.chatId, (YYExpandMessageEntityTex) ((YYExpandMessage) msg).getEntity(),
                                holder.getReplyView(true), false);
                    } else if (((YYExpandMessage) msg).getType() != 7) {
                        bindText(holder.getTextView(true), ((YYExpandMessage) msg).getMsg());
                    }
                } else {
                    bindText(holder.getTextView(true), msg.content);
                }
            }
            break;
        }
        case 1:
            holder.setTextVisibility(View.GONE);
            holder.setVoiceVisibility(View.GONE);
            holder.setCardVisibility(View.GONE);
            holder.setLocationVisibility(View.GONE);
            holder.setRoomInviteVisibility(View.GONE);
            holder.setAlbumVisibility(View.GONE);
            holder.setPictureVisibility(View.VISIBLE);
            holder.getPictureStub(true).setTag(msg);
            holder.getPictureStub(true).setOnClickListener(this);
            holder.getPictureStub(true).setOnLongClickListener(this);
            // Outgoing pictures with no local path use the remote thumbnail. With a path the
            // memory cache is tried, then a decoded thumbnail; if neither gives a bitmap the
            // remote thumbnail is used. Each branch that binds an image makes one of the two image
            // views visible and hides the other.
            if (TextUtils.isEmpty(msg.path)) {
                YYPictureMessage picmsg = (YYPictureMessage) msg;
                picmsg.checkContent(picmsg.content);
                String url = picmsg.getThumbUrl();
                if (!TextUtils.isEmpty(url)) {
                    holder.getPictureView(true).setImageUrl(url);
                    holder.getLocalPictureView(true).setVisibility(View.GONE);
                    holder.getPictureView(true).setVisibility(View.VISIBLE);
                }
            } else {
                Bitmap mbitmap = ImageCacheManager.getInstance().getMemoryCache().get(msg.path);

                if (mbitmap == null) {
                    Bitmap thumb = loadThumbnail(msg.path);
                    mbitmap = thumb;
                    ImageCacheManager.getInstance().getMemoryCache().put(msg.path, mbitmap);
                }

                if (mbitmap != null) {
                    setScaledBitmap(holder.getLocalPictureView(true), mbitmap);
                    holder.getPictureView(true).setVisibility(View.GONE);
                    holder.getLocalPictureView(true).setVisibility(View.VISIBLE);
                } else {
                    YYPictureMessage picmsg = (YYPictureMessage) msg;
                    picmsg.checkContent(picmsg.content);
                    String url = picmsg.getThumbUrl();
                    if (!TextUtils.isEmpty(url)) {
                        holder.getPictureView(true).setImageUrl(url);
                        holder.getLocalPictureView(true).setVisibility(View.GONE);
                        holder.getPictureView(true).setVisibility(View.VISIBLE);
                    }
                }
            }

            break;
        case 2:
            holder.setTextVisibility(View.GONE);
            holder.setPictureVisibility(View.GONE);
            holder.setCardVisibility(View.GONE);
            holder.setLocationVisibility(View.GONE);
            holder.setRoomInviteVisibility(View.GONE);
            holder.setAlbumVisibility(View.GONE);
            holder.setVoiceVisibility(View.VISIBLE);
            YYVoiceMessage voicemsg = (YYVoiceMessage) msg;
            holder.getVoiceStub(true).setTag(voicemsg);
            holder.getVoiceStub(true).setOnClickListener(this);
            holder.getVoiceStub(true).setOnLongClickListener(this);
            holder.getVoiceDurationView(true).setText(voicemsg.getDurationText());
            // Outgoing clips are compared by their own path, matching what onClick stores for
            // them.
            String path = msg.path;
            if (path.equals(playingPath)) {
                holder.getVoiceIconView(true).setImageResource(R.anim.voice_playing_right);
                AnimationDrawable anim = (AnimationDrawable) holder.getVoiceIconView(true).getDrawable();
                anim.start();
                if (holder.getVoiceLayout(true) != null) {
                    View layout = holder.resizeVoiceBubble(true, calcImageWidth(voicemsg.getDuration()));
                    layout.setBackgroundResource(R.drawable.chatto_pressed);
                }
            } else {
                holder.getVoiceIconView(true).setImageResource(R.drawable.ic_voice_right);
                if (holder.resizeVoiceBubble(true, calcImageWidth(voicemsg.getDuration())) != null) {
                    holder.getVoiceLayout(true).setBackgroundResource(R.drawable.chatto_normal);
                }
            }
            break;
        case 5:
            holder.setPictureVisibility(View.GONE);
            holder.setVoiceVisibility(View.GONE);
            holder.setTextVisibility(View.GONE);
            holder.setLocationVisibility(View.GONE);
            holder.setRoomInviteVisibility(View.GONE);
            holder.setAlbumVisibility(View.GONE);
            holder.setCardVisibility(View.VISIBLE);
            YYCardMessage cardmsg = (YYCardMessage) msg;
            holder.getCardStub(true).setOnClickListener(this);
            holder.getCardStub(true).setOnLongClickListener(this);
            holder.getCardStub(true).setTag(cardmsg);
            cardmsg.parse(cardmsg.content);
            holder.getCardNameView(true).setText(cardmsg.nickName);
            if (cardmsg.gender != null && !"2".equals(cardmsg.gender)) {
                holder.getCardNameView(true).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        cardmsg.gender.equals("0") ? R.drawable.ic_male_ring : R.drawable.ic_female_ring, 0
                        );
                holder.getCardNameView(true).setCompoundDrawablePadding(10);
            }
            holder.getCardInfoView(true).setVisibility(View.GONE);
            holder.getCardAvatarView(true).setAvatar(cardmsg.avatarUrl, cardmsg.gender);
            break;
        default:
            break;
        }
        holder.refresh();
        return holder.getRootView(true);
    }

    /**
     * Uses the absolute difference, so order does not matter. Example: rows 6 minutes apart
     * (360000 ms) get a header, 4 minutes apart do not, and gaps over 90 days log a warning and
     * return false.
     */
    private boolean isTimeGap(YYHistoryItem current, YYHistoryItem prev) {
        long gap = Math.abs(current.time - prev.time);
        if (gap > MAX_MESSAGE_AGE) {
            BigoLog.warn(TAG, "invalid time: " + current.toString());
            return false;
        }
        return gap > MIN_TIME_GAP;
    }

    /**
     * Shows the time on row 0, on every row whose position has the same remainder mod 10 as the
     * message count, and after a time gap. Example: with 23 messages rows 0, 3 and 13 always show
     * it. The layout must contain tv_message_time.
     */
    private void bindTime(int position, YYHistoryItem msg, View layout) {
        TextView timeView = (TextView) layout.findViewById(R.id.tv_message_time);
        if (position == 0 || position % 10 == messages.size() % 10 || isTimeGap(messages.get(position), messages.get(position - 1))) {
            timeView.setText(TimeFormatUtil.formatDateTime(msg.time));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Plays a clip chosen by onCompletion and marks the message at the same index read, so index
     * must refer to messages.
     */
    private void playVoiceAt(String voicePath, int index) {
        playVoiceInternal(voicePath, -1);
        markVoiceRead((YYMessage) messages.get(index));
    }

    /**
     * Creates the player on first use with this adapter as its completion listener, otherwise
     * stops the current clip first. Success records playingPath, clears pendingPath and tells
     * voiceListener; any exception clears playingPath and shows a toast. Other callers pass -1 as
     * the second argument; restartVoice passes its speed.
     */
    void playVoiceInternal(String voicePath, int pos) {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer();
            voicePlayer.setOnCompletionListener(this);
        } else {
            voicePlayer.stop();
        }
        try {
            voicePlayer.play(voicePath, pos);
            playingPath = voicePath;
            pendingPath = null;
            if (voiceListener != null) {
                voiceListener.onPlayStarted();
            }
        } catch (Exception exc) {
            BigoLog.error(TAG, "playVoice failed: " + exc, exc);
            playingPath = null;
            Toast.makeText(context, R.string.play_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replays the current clip from a fresh start with the given speed; does nothing without a
     * player or a current path. playingPath is read before playVoiceInternal sets it again to the
     * same value.
     */
    public void restartVoice(int speed) {
        if (voicePlayer != null) {
            if (playingPath != null) {
                voicePlayer.stop();
                voicePlayer.release();
                playVoiceInternal(playingPath, speed);
            }
        }
    }

    /**
     * False before any clip has been played.
     */
    public boolean isVoicePlaying() {
        return voicePlayer != null && voicePlayer.isPlaying();
    }

    /**
     * Tags the failed indicator with the message for statusClickListener. Statuses 5, 11, 13 and
     * 14 show the failed indicator, 1, 2 and 10 the sending one, 3, 7, 8 and 9 neither; any other
     * status leaves both as they were.
     */
    private void bindOutboxStatus(OutboxViewHolder holder, YYHistoryItem msg, int status) {
        holder.getFailedView(true).setOnClickListener(statusClickListener);
        holder.getFailedView(true).setTag(msg);
        switch (status) {
        case 5:
        case 11:
        case 13:
        case 14:
            holder.getSendingView(true).setVisibility(View.GONE);
            holder.getFailedView(true).setVisibility(View.VISIBLE);
            break;
        case 1:
        case 2:
        case 10:
            holder.getSendingView(true).setVisibility(View.VISIBLE);
            holder.getFailedView(true).setVisibility(View.GONE);
            break;
        case 3:
        case 7:
        case 8:
        case 9:
            holder.getSendingView(true).setVisibility(View.GONE);
            holder.getFailedView(true).setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Writes an explicit pixel size into the view's existing layout params, which must not be
     * null.
     */
    private void setImageSize(ImageView iv, int width, int height) {
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);
    }

    /**
     * Fits the bitmap inside an imageMaxSize square, keeping its aspect ratio. Example: with
     * imageMaxSize 300, a 200 by 100 bitmap becomes 300 by 150 and a 100 by 200 one becomes 150 by
     * 300. A null bitmap is ignored.
     */
    private void setScaledBitmap(ImageView iv, Bitmap b) {
        if (b != null) {
            int w = b.getWidth();
            int h = b.getHeight();
            int dw = imageMaxSize;
            int dh = imageMaxSize;
            if (w > h) {
                dh = Math.round(imageMaxSize * h * 1.0F / w);
            } else {
                dw = Math.round(imageMaxSize * w * 1.0F / h);
            }
            setImageSize(iv, dw, dh);
            iv.setImageBitmap(b);
        }
    }

    /**
     * The dialog is shown before its window gets the custom layout; the delete option receives
     * CallMenuClickListener with the record and the dialog.
     */
    private void showCallLogDialog(CallLogRecord clr) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_call_msg_op);
        TextView delcall = (TextView) window.findViewById(R.id.tv_del_call);
        ad.setCanceledOnTouchOutside(true);
        delcall.setOnClickListener(new CallMenuClickListener(this, delcall, clr, ad));
    }

    /**
     * Card dialog with a single delete option handled by CardMenuClickListener.
     */
    private void showCardDialog(YYMessage msg) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_card_msg_op);
        TextView delcard = (TextView) window.findViewById(R.id.tv_del_card);
        ad.setCanceledOnTouchOutside(false);
        delcard.setOnClickListener(new CardMenuClickListener(this, delcard, msg, ad));
        ad.setCanceledOnTouchOutside(true);
    }

    /**
     * Routes a menu code to its dialog, reading the message from the view's tag; for
     * ACTION_EXPAND_MENU onLongClick passes the title view, whose tag holds the message. Picture
     * and album cases tell the outbox side from the view id.
     */
    private void handleMenuAction(int action, View v) {
        switch (action) {
        case ACTION_TEXT_MENU:
            YYMessage msg = (YYMessage) v.getTag();
            showTextDialog(msg);
            break;
        case ACTION_PICTURE_MENU:
            final YYMessage picmsg = (YYMessage) v.getTag();
            boolean isOutBox = v.getId() == R.id.stub_outbox_message_pic ? true : false;
            showPictureDialog(picmsg, isOutBox);
            break;
        case ACTION_VOICE_MENU:
            final YYMessage vcmsg = (YYMessage) v.getTag();
            showVoiceDialog(vcmsg);
            break;
        case ACTION_DEFAULT_MENU:
            final YYMessage defmsg = (YYMessage) v.getTag();
            showVideoDialog(defmsg);
            break;
        case ACTION_CARD_MENU:
            final YYMessage cardmsg = (YYMessage) v.getTag();
            showCardDialog(cardmsg);
            break;
        case ACTION_EXPAND_MENU:
            final YYMessage exmsg = (YYMessage) v.getTag();
            showTextDialogNoEdit(exmsg);
            break;
        case ACTION_ALBUM_MENU:
            boolean isOut = v.getId() == R.id.stub_outbox_message_img_album ? true : false;
            final YYExpandMessage album = (YYExpandMessage) v.getTag();
            showImageAlbumDialog(album, isOut);
            break;
        case ACTION_EMOJI_MENU:
            final YYMessage emojimsg = (YYMessage) v.getTag();
            showEmojiDialog(emojimsg);
            break;
        default:
            break;
        }
    }

    /**
     * Sizes the view to the placeholder's intrinsic size before showing it; the drawable must be a
     * BitmapDrawable.
     */
    private void setDefaultPicture(NetworkImageView imageView) {
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.friends_sends_pictures_no);
        setImageSize(imageView, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.setImageDrawable(drawable);
    }

    /**
     * Outgoing pictures show the forward option only with status 3; incoming ones always show it.
     * One PictureMenuClickListener serves forward and delete.
     */
    private void showPictureDialog(YYMessage msg, boolean isOutBox) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_picture_msg_op);
        ad.setCanceledOnTouchOutside(false);
        PictureMenuClickListener clickListener = new PictureMenuClickListener(this, msg, ad);
        if (isOutBox) {
            if (msg.status != 3) {
                window.findViewById(R.id.tv_forward_pic).setVisibility(View.GONE);
                window.findViewById(R.id.layout_forward_pic_splitter).setVisibility(View.GONE);
            }
        }
        window.findViewById(R.id.tv_forward_pic).setOnClickListener(clickListener);
        window.findViewById(R.id.tv_del_pic).setOnClickListener(clickListener);
        ad.setCanceledOnTouchOutside(true);
    }

    /**
     * Text dialog with delete, copy and reply; copy is hidden for expand subtypes above 7 and
     * reply appears only in group chats. One TextMenuClickListener serves all three.
     */
    private void showTextDialog(YYMessage msg) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_text_msg_op);
        TextView deltext = (TextView) window.findViewById(R.id.tv_del_msg);
        TextView copytext = (TextView) window.findViewById(R.id.tv_copy_msg);
        int type = YYMessage.getMessageType(msg.content);
        if (type == 8 && ((YYExpandMessage) msg).getType() > 7) {
            window.findViewById(R.id.tv_copy_msg_line).setVisibility(View.GONE);
            copytext.setVisibility(View.GONE);
        }
        TextView retext = (TextView) window.findViewById(R.id.tv_re_msg);
        if (!ChatUtils.isGroupChatId(msg.chatId)) {
            window.findViewById(R.id.tv_re_msg_line).setVisibility(View.GONE);
            retext.setVisibility(View.GONE);
        }
        ad.setCanceledOnTouchOutside(false);
        TextMenuClickListener tvClick = new TextMenuClickListener(this, deltext, msg, copytext, retext, ad);
        deltext.setOnClickListener(tvClick);
        copytext.setOnClickListener(tvClick);
        retext.setOnClickListener(tvClick);
        ad.setCanceledOnTouchOutside(true);
    }

    /**
     * Same layout as showTextDialog with only delete visible; the hidden copy option still
     * receives the listener.
     */
    final void showTextDialogNoEdit(YYMessage msg) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_text_msg_op);
        TextView deltext = (TextView) window.findViewById(R.id.tv_del_msg);
        TextView copytext = (TextView) window.findViewById(R.id.tv_copy_msg);
        window.findViewById(R.id.tv_copy_msg_line).setVisibility(View.GONE);
        copytext.setVisibility(View.GONE);
        TextView retext = (TextView) window.findViewById(R.id.tv_re_msg);
        window.findViewById(R.id.tv_re_msg_line).setVisibility(View.GONE);
        retext.setVisibility(View.GONE);
        ad.setCanceledOnTouchOutside(false);
        ExpandMenuClickListener tvClick = new ExpandMenuClickListener(this, deltext, msg, copytext, ad);
        deltext.setOnClickListener(tvClick);
        copytext.setOnClickListener(tvClick);
        ad.setCanceledOnTouchOutside(true);
    }

    /**
     * Reached through the default long-click case; offers only delete.
     */
    private void showVideoDialog(YYMessage msg) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_video_msg_op);
        TextView deltext = (TextView) window.findViewById(R.id.tv_del_video);
        deltext.setOnClickListener(new VideoMenuClickListener(this, deltext, msg, ad));
        ad.setCanceledOnTouchOutside(true);
    }

    private void showVoiceDialog(YYMessage msg) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_voice_msg_op);
        TextView deltext = (TextView) window.findViewById(R.id.tv_del_voice);
        deltext.setOnClickListener(new VoiceMenuClickListener(this, deltext, msg, ad));
        ad.setCanceledOnTouchOutside(true);
    }

    private void showEmojiDialog(YYMessage msg) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_emoji_msg_op);
        TextView deltext = (TextView) window.findViewById(R.id.tv_del_emoji_msg);
        deltext.setOnClickListener(new EmojiMenuClickListener(this, deltext, msg, ad));
        ad.setCanceledOnTouchOutside(true);

    }

    /**
     * Rebuilds the content from the entity before showing. Status 3 adds forward, status 10 adds
     * undo, and delete is always offered; all use AlbumMenuClickListener.
     */
    private void showImageAlbumDialog(YYExpandMessage msg, boolean isOutBox) {
        BigoLog.info(TAG, "showImageAlbumOpDialog msg status = " + msg.status);
        BigoLog.info(TAG, "showImageAlbumOpDialog msg content = " + msg.content);
        msg.buildContent();
        BigoLog.info(TAG, "showImageAlbumOpDialog msg content = " + msg.content);
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_image_album_msg_op);
        AlbumMenuClickListener clickListener = new AlbumMenuClickListener(this, msg, ad);
        if (msg.status == 3) {
            window.findViewById(R.id.tv_forward_image_album).setVisibility(View.VISIBLE);
            window.findViewById(R.id.ll_line_below_forward).setVisibility(View.VISIBLE);
            window.findViewById(R.id.tv_forward_image_album).setOnClickListener(clickListener);
        } else if (msg.status == 10) {
            window.findViewById(R.id.tv_undo_image_album).setVisibility(View.VISIBLE);
            window.findViewById(R.id.ll_line_below_del).setVisibility(View.VISIBLE);
            window.findViewById(R.id.tv_undo_image_album).setOnClickListener(clickListener);
        }
        window.findViewById(R.id.tv_del_image_album).setOnClickListener(clickListener);
        ad.setCanceledOnTouchOutside(true);
    }

    /**
     * Marks an unread voice message read, saves its content through MessageDbUtils and rebinds,
     * which also drops it from voicePaths unless it is playing. A message already read causes no
     * write and no refresh. The argument must be a YYVoiceMessage.
     */
    final void markVoiceRead(YYMessage voice) {
        YYVoiceMessage realvoice = (YYVoiceMessage) voice;
        if (!realvoice.isRead()) {
            realvoice.setRead(true);
            MessageDbUtils.updateMessageContent(context, realvoice.id, realvoice.content);
            notifyDataSetChanged();
        }
    }

    /**
     * Collects messages whose content type is 1, in list order.
     */
    private List<YYMessage> getPictureMessages() {
        List<YYMessage> results = new ArrayList<YYMessage>();
        if (messages != null) {
            for (YYHistoryItem item : messages) {
                if (item instanceof YYMessage) {
                    YYMessage msg = (YYMessage) item;
                    int type = YYMessage.getMessageType(((YYMessage) item).content);
                    if (type == 1) {
                        results.add(msg);
                    }
                }
            }
        }

        return results;
    }

    /**
     * Appends param with & when the URL already has a query and with ? otherwise. Example:
     * page?a=1 plus t=2 gives page?a=1&t=2, and page plus t=2 gives page?t=2. A null param keeps
     * the URL; a null context opens nothing.
     */
    final void openWebPage(String title, String url, String param, boolean isShowTopBar, boolean isShowTitleObtainedFromLink) {
        if (context != null) {
            Intent intent = new Intent(context, WebPageActivity.class);
            intent.putExtra("tutorial_title", title);
            if (param != null) {
                if (url.contains("?")) {
                    intent.putExtra("tutorial_url", url + "&" + param);
                } else {
                    intent.putExtra("tutorial_url", url + "?" + param);
                }
            } else {
                intent.putExtra("tutorial_url", url);
            }

            intent.putExtra("need_top_bar", isShowTopBar);
            intent.putExtra("extra_web_title", isShowTitleObtainedFromLink);
            context.startActivity(intent);
        }
    }

    public HashMap<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(HashMap<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    /**
     * Empties groupNickMap, then takes the group from groupCache or the database, caching what it
     * finds. For each member uid it gets contact info, starting a load through
     * GroupMemberContactCallback on a miss, and for known contacts starts a name load whose
     * callback receives the uid.
     */
    public void refreshGroupMembers(final long cId) {
        groupNickMap.clear();
        GroupInfo info = groupCache.get(cId);
        if (info == null) {
            info = GroupDbUtils.getGroupBySid(context, ChatUtils.getGroupSid(cId));
            if (info != null) {
                groupCache.put(cId, info);
            }
        }

        if (info != null) {
            if (info.userInfoMap != null) {
                Iterator iter = info.userInfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    int key = (Integer) entry.getKey();
                    final int uid = key;
                    ContactInfoStruct infoStruct = getContactInfo(key, new GroupMemberContactCallback(this, cId, uid));
                    if (infoStruct != null) {
                        loadNameAsync(cId, infoStruct, new GroupMemberNameCallback(this, uid));
                    }
                }
            }
        }
    }

    /**
     * Runs only while the input view is visible, for non-null info, and when the TimelineActivity
     * context's chat id is a group; the name goes to CurrentChatNameCallback.
     */
    void loadCurrentChatContact(ContactInfoStruct infoStruct) {
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            if (infoStruct != null) {
                long chatId = ((TimelineActivity) context).getChatId();
                if (ChatUtils.isGroupChatId(chatId)) {
                    loadNameAsync(chatId, infoStruct, new CurrentChatNameCallback(this, infoStruct));
                }
            }
        }
    }

    /**
     * Caches only uids other than 0 and -1 with a non-empty name; the callback, if any, still runs
     * on the adapter's handler with the name even when nothing was cached.
     */
    void notifyNameLoaded(final NameCallback callback, int uid, String name) {
        if ((uid != 0) && (uid != -1) && !TextUtils.isEmpty(name)) {
            nickCache.put(uid, name);
        }
        if (callback != null) {
            handler.post(new NameLoadedNotifier(this, callback, name));
        }
    }

    /**
     * Both name loads post their task to MainHandler; they differ only in the task class.
     */
    void loadNameAsync(final long chatId, final ContactInfoStruct info, final NameCallback callback) {
        MainHandler.getHandler().post(new NameLoadTask(this, chatId, info, callback));
    }

    private void loadGroupNameAsync(final long chatId, final ContactInfoStruct info, final NameCallback callback) {
        MainHandler.getHandler().post(new GroupNameLoadTask(this, chatId, info, callback));
    }

    /**
     * A cache miss starts a load with RefreshContactCallback, and the cached value, possibly null,
     * goes on to loadCurrentChatContact.
     */
    public void refreshContact(int uid) {
        ContactInfoStruct infoStruct = getContactInfo(uid, new RefreshContactCallback(this));
        loadCurrentChatContact(infoStruct);
    }

    public HashMap<String, String> getNameMap() {
        return nameMap;
    }

    public void setNameMap(HashMap<String, String> nameMap) {
        this.nameMap = nameMap;
    }

    /**
     * Only while the input is visible and nameMap is empty: gets the sender's info, loading it on
     * a miss, and starts a group name lookup for the message.
     */
    final void checkNameForMessage(YYMessage message) {
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            if (nameMap.size() == 0) {
                int uid = message.uid;
                ContactInfoStruct infoStruct = getContactInfo(uid, new MessageContactCallback(this, message));
                loadGroupContactForMessage(message, infoStruct);
            }
        }
    }

    /**
     * Non-group chats do nothing; infoStruct may be null here.
     */
    void loadGroupContactForMessage(YYMessage msg, ContactInfoStruct infoStruct) {
        final long chatId = msg.chatId;
        if (ChatUtils.isGroupChatId(chatId)) {
            loadNameAsync(chatId, infoStruct, new MessageNameCallback(this, msg, chatId, infoStruct));
        }
    }

    /**
     * Runs content through emoji parsing, then URL, email and phone linkifiers, each working on
     * the previous result's text. Empty content leaves the view's current text.
     */
    private void bindText(TextView target, String content) {
        if (!TextUtils.isEmpty(content)) {
            SpannableString spannableString = EmojiManager.getInstance(context).parseText(content, target);
            spannableString = UrlLinkifier.linkify(context, spannableString, spannableString.toString());
            spannableString = EmailLinkifier.linkifyEmails(context, spannableString, spannableString.toString());
            spannableString = PhoneLinkifier.linkifyPhoneNumbers(context, spannableString, spannableString.toString());
            target.setText(spannableString);
        }
    }

    /**
     * Incoming messages that mention someone get the highlighted background. Group members are
     * refreshed first so mention spans can use groupNickMap, then emoji, URL and email spans are
     * added; phone numbers are not linkified on this path.
     */
    private void bindTextWithMentions(TextView target, String originMsg, View parent, int bgDrawable, long chatId, boolean isFrom) {
        if (isFrom) {
            if (MentionUtils.hasMention(originMsg)) {
                parent.setBackgroundResource(bgDrawable);
            }
        }

        refreshGroupMembers(chatId);
        SpannableString spannableString = MentionUtils.buildClickableMentions(context, chatId, originMsg, groupNickMap,
                new MentionClickCallback(this));

        spannableString = EmojiManager.getInstance(context).parseSpannable(spannableString, target);
        spannableString = UrlLinkifier.linkify(context, spannableString, spannableString.toString());
        spannableString = EmailLinkifier.linkifyEmails(context, spannableString, spannableString.toString());
        target.setText(spannableString);
    }

    /**
     * With quoted text, shows it in replyView with mention, emoji, URL and email spans, highlights
     * incoming bubbles that carry a reply, and links the text view to the reply view through
     * setFollowView, so target must be a VariableFontTextView. The body then goes through mentions
     * when getAtSomeone is nonzero, else plain text.
     */
    private void bindTextWithReplies(TextView target, String originMsg, View parent, int bgDrawable, long chatId, YYExpandMessageEntityTex entity,
            TextView replyView, boolean isFrom) {
        if (entity != null && !TextUtils.isEmpty(entity.getRefText())) {
            refreshGroupMembers(chatId);
            if (isFrom) {
                if (MentionUtils.hasReply(entity.getRefText())) {
                    parent.setBackgroundResource(bgDrawable);
                }
            }

            SpannableString replySpannableString = MentionUtils.buildClickableReplies(context, chatId, entity.getRefText(),
                    groupNickMap, new ReplyMentionClickCallback(this));
            replyView.setVisibility(View.VISIBLE);
            replyView.setMovementMethod(LinkMovementMethod.getInstance());
            replySpannableString = EmojiManager.getInstance(context).parseSpannable(replySpannableString, target);
            replySpannableString = UrlLinkifier.linkify(context, replySpannableString, replySpannableString.toString());
            replySpannableString = EmailLinkifier.linkifyEmails(context, replySpannableString, replySpannableString.toString());
            replyView.setText(replySpannableString);
            ((VariableFontTextView) target).setFollowView(replyView);
        }
        if (entity != null) {
            if (entity.getAtSomeone() == 0) {
                bindText(target, originMsg);
            } else {
                bindTextWithMentions(target, originMsg, parent, bgDrawable, chatId, isFrom);
            }
        } else {
            bindText(target, originMsg);
        }
    }

    /**
     * Widens bind_view to view's current width when it is narrower; both widths are 0 before
     * layout.
     */
    private void matchWidth(TextView view, TextView bind_view) {
        int msg_width = view.getWidth();
        BigoLog.debug(TAG, "matchWidth:" + msg_width);
        if (msg_width > bind_view.getWidth()) {
            bind_view.setWidth(msg_width);
        }
    }

    /**
     * Info dialog with a single button handled by PasswordErrorDialogListener.
     */
    final void showPasswordError() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(R.string.info);
        dialog.setMessage(R.string.enter_room_passwd_error);
        dialog.setPositiveButton(context.getString(R.string.chat_setting_group_capacity_ok),
                new PasswordErrorDialogListener(this, dialog));
        dialog.showDialog();
    }

    /**
     * Asks for the room password in an InputDialog; RoomPasswordListener receives the room info.
     */
    void showEnterRoomDialog(final RoomInfo roomInfo) {
        String title = context.getResources().getString(R.string.chat_room_dialog_title);
        String contentText = context.getResources().getString(R.string.chat_room_room_name_lock_hit);
        String ok = context.getResources().getString(R.string.ok);
        String cancel = context.getResources().getString(R.string.cancel);
        InputDialog dialog = new InputDialog(context, new RoomPasswordListener(this, roomInfo), title, null, contentText, cancel, ok);
        dialog.prepare();
        dialog.show();
    }

    /**
     * An active one-to-one call blocks entry with a notice. Otherwise currentRoom is set, and:
     * already in this room opens it directly, in owner mode when myUid owns it; in another room
     * shows a warning; in no room registers callListener and logs in with an empty password.
     * Progress is hidden on every path that does not log in, and when login throws.
     */
    void enterRoom(RoomInfo info, int appSeq) {
        if (P2pCallManager.getInstance(context).isCallActive()) {
            if (context != null) {
                ((BaseActivity) context).hideProgress();
            }
            showCallingNotice();
        } else {
            currentRoom = info;
            GroupCallManager callManager = GroupCallManager.getInstance(context);
            RoomInfo originRoomInfo = callManager.getRoom();
            if (originRoomInfo != null && originRoomInfo.roomId == info.roomId) {
                openChatRoom(info.ownerUid == myUid ? true : false);
                if (context != null) {
                    ((BaseActivity) context).hideProgress();
                }
            } else if (originRoomInfo != null) {
                if (context != null) {
                    ((BaseActivity) context).hideProgress();
                }
                showRoomWarning(info, appSeq);
            } else {
                GroupCallManager.getInstance(context).addRoomListener(callListener);
                try {
                    callManager.loginChatroom((info.ownerUid == myUid) ? true : false, info.roomId, "", (byte) 1, appSeq);
                } catch (RemoteException e) {
                    ((BaseActivity) context).hideProgress();
                } catch (YYServiceUnboundException e) {
                    ((BaseActivity) context).hideProgress();
                }
            }
        }
    }

    /**
     * Leaves any current room, then logs in with the password; the byte argument is 0 here and 1
     * in the logins without a password, and the sequence is 0.
     */
    void enterRoomWithPassword(RoomInfo info, String password) {
        currentRoom = info;
        ((BaseActivity) context).showProgress(R.string.chat_room_entering_room);
        GroupCallManager callManager = GroupCallManager.getInstance(context);
        RoomInfo originRoomInfo = callManager.getRoom();
        if (originRoomInfo != null) {
            callManager.logoutRoom(originRoomInfo.roomId);
        }

        GroupCallManager.getInstance(context).addRoomListener(callListener);
        try {
            callManager.loginChatroom((info.ownerUid == myUid) ? true : false, info.roomId, password, (byte) 0, 0);
        } catch (RemoteException e) {
            ((BaseActivity) context).hideProgress();
        } catch (YYServiceUnboundException e) {
            ((BaseActivity) context).hideProgress();
        }
    }

    /**
     * Logs out of any current room, then logs in to info with the same arguments as enterRoom's
     * fresh login.
     */
    void joinRoomFromCurrent(RoomInfo info, int appSeq) {
        GroupCallManager callManager = GroupCallManager.getInstance(context);
        RoomInfo originRoomInfo = callManager.getRoom();
        if (originRoomInfo != null) {
            callManager.logoutRoom(originRoomInfo.roomId);
        }
        GroupCallManager.getInstance(context).addRoomListener(callListener);
        try {
            callManager.loginChatroom((info.ownerUid == myUid) ? true : false, info.roomId, "", (byte) 1, appSeq);
        } catch (RemoteException e) {
            ((BaseActivity) context).hideProgress();
        } catch (YYServiceUnboundException e) {
            ((BaseActivity) context).hideProgress();
        }
    }

    private void showCallingNotice() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(R.string.info);
        dialog.setMessage(R.string.chat_room_calling_notice);
        dialog.setPositiveButton(context.getString(R.string.chat_setting_group_capacity_ok),
                new CallingNoticeDialogListener(this, dialog));
        dialog.showDialog();
    }

    /**
     * The positive button goes to EnterNewRoomListener with info and pos; the negative one to
     * RoomWarningCancelListener.
     */
    private void showRoomWarning(final RoomInfo info, final int pos) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(R.string.chat_room_warning_title);
        dialog.setMessage(R.string.chat_room_warning_content);
        dialog.setPositiveButton(context.getString(R.string.chat_room_enter_new_room),
                new EnterNewRoomListener(this, dialog, info, pos));
        dialog.setNegativeButton(context.getString(R.string.cancel), new RoomWarningCancelListener(this, dialog));
        dialog.showDialog();
    }

    /**
     * Starts ChatRoomActivity with currentRoom and the owner flag in a bundle.
     */
    void openChatRoom(boolean ownerMode) {
        Intent i = new Intent(context, ChatRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("room_info", currentRoom);
        bundle.putBoolean("is_ow_in_room", ownerMode);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Maps a room login result code to a message; codes 2 and 3 share the password text, and
     * unknown codes append the code. Example: 99 gives the generic failure text followed by
     * error=99.
     */
    String getRoomErrorMessage(int resCode) {
        String message = "";
        switch (resCode) {
        case 1:
            message = context.getResources().getString(R.string.room_overdue);
            break;
        case 2:
        case 3:
            message = context.getResources().getString(R.string.room_pwd_error);
            break;
        case 4:
            message = context.getResources().getString(R.string.room_kickout_not_relogin);
            break;
        case 13:
            message = context.getResources().getString(R.string.room_overdue_not_login);
            break;
        case 14:
            message = context.getResources().getString(R.string.room_not_exist);
            break;
        case 15:
            message = context.getResources().getString(R.string.room_owner_not_login);
            break;
        case 16:
            message = context.getResources().getString(R.string.room_overdue_nofee);
            break;
        case 17:
            message = context.getResources().getString(R.string.room_frozen);
            break;
        case 22:
            message = context.getResources().getString(R.string.room_too_many_participant);
            break;
        case 26:
            message = context.getResources().getString(R.string.room_login_timeout);
            break;
        default:
            message = context.getResources().getString(R.string.room_login_failed) + " error=" + resCode;
            break;
        }
        return message;
    }

    /**
     * chatId 0 is ignored; rows rebind only when an entry was actually removed.
     */
    public void removeGroup(final long chatId) {
        if (groupCache != null && chatId != 0 && groupCache.remove(chatId) != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Link data stored as the tag of image-text click targets and read by the expand click
     * listeners; withParams comes from the entity's isNeedToken.
     */
    static final class ItemTag {
        public boolean showWebTitle;

        public boolean showTopBar;

        public boolean withParams;

        public String title;

        public String url;

        public YYMessage message;
    }

    /**
     * Views of a multi image-text row; itemParent holds one child per entity item.
     */
    static final class MulImgTexHolder {
        YYNormalImageView image;

        TextView title;

        LinearLayout itemParent;
    }

    static final class SigImgTexHolder {
        YYNormalImageView image;

        TextView title;

        TextView summary;

        TextView tips;

        View clickArea;
    }

    /**
     * Receives a loaded name; notifyNameLoaded posts it on the adapter's handler.
     */
    public static interface NameCallback {
        void onName(String name);
    }

    public static interface GroupCallback {
        void onGroupLoaded(boolean loaded);
    }

    /**
     * Receives contact info from an async load, posted by notifyContactLoaded.
     */
    public static interface ContactCallback {
        void onContactLoaded(ContactInfoStruct contactInfoStruct);
    }

    /**
     * Receives the outcome of a notice resolve, delivered by notifySelection.
     */
    public static interface ResolveCallback {
        void onResolved(boolean resolved);
    }

    public static interface TextListener {
        void onText(String text);
    }

    static final class NoticeHolder {
        TextView textView;
    }

    static final class VoiceViewHolder {
        ImageView icon;

        TextView durationView;

    }
}
