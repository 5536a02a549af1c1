/*
 * Runs the chat screen: a list of the current chat's messages drawn by TimelineAdapter, and an
 * input pane for text, emoji, voice and pictures. refresh is the hub. It reads the chat id from
 * the activity's intent; when the id changes it creates a MessageSender and loads the draft. It
 * then reloads messages through ChatMessageManager and marks the chat read, and every send path
 * and the ContentObserver call it. onResume registers the observer; onPause unregisters it, saves
 * the draft and discards any recording in progress. The adapter reports reply quotes and voice
 * playback back through the listener interfaces this fragment implements.
 */
package com.yy.iheima.chat.message;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.chat.AtSomeoneChooseActivity;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.chat.message.picture.AllPicBrowserActivity;
import com.yy.iheima.chat.message.sender.MessageSender;
import com.yy.iheima.chat.message.view.EmojiPanel;
import com.yy.iheima.chat.message.view.PasteEmojiEditText;
import com.yy.iheima.chat.message.voice.VoiceRecorder;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ChatHistoryDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.msg.EmojiManager;
import com.yy.sdk.module.msg.MentionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.R;
import sg.bigo.content.HistoryProvider;

/**
 * The chat screen's message list and input pane: type and send text (with emoji, @mentions and a
 * quoted reply; an "@" in a group chat picks whom to mention), send a custom emoji, hold to record
 * and send a voice clip, and pick pictures to send. The list is read again whenever the message
 * table changes. What is typed and not sent is kept as the chat's draft.
 */
public class TimelineFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        TimelineAdapter.TextListener, VoicePlayListener, EmojiPanel.OnEmojiListener {

    private static final String TAG = "TimelineFragment";

    /**
     * Request code for the picture picker, whose result carries the chosen paths under
     * "key_selected_path".
     */
    static final int REQUEST_PICK_PICTURES = 10;

    /**
     * Request code for choosing the group member to mention after an "@" is typed.
     */
    static final int REQUEST_AT_SOMEONE = 11;

    /** Clips shorter than this are not sent. */
    private static final long MIN_VOICE_MS = 1000;

    /**
     * Stays 0 until refresh reads a chat id from the intent; while it is 0, no messages are loaded
     * and no draft is saved.
     */
    long chatId;
    /**
     * Set by setGroupChat or setGroupMode; an "@" typed into the input opens the member picker
     * only when this is true.
     */
    boolean groupChat;
    int peerUid;

    /**
     * Shared with the adapter by reference: refresh clears and refills this same list in place and
     * then notifies the adapter, so the list object is never replaced.
     */
    final List<YYHistoryItem> messages = new ArrayList<YYHistoryItem>();
    TimelineAdapter adapter;
    /**
     * Created in refresh for each new chat id and handed to the adapter; it is null before the
     * first refresh.
     */
    MessageSender sender;

    ListView listView;
    PasteEmojiEditText input;
    View sendButton;
    View emojiButton;
    View voiceModeButton;
    View pictureButton;
    TextView recordButton;
    TextView replyView;
    EmojiPanel emojiPanel;

    /** The quote of the message being replied to, or null. */
    String pendingReply;

    /**
     * Non-null only while a recording is running; stopRecording clears it before doing anything
     * else.
     */
    private VoiceRecorder recorder;

    /**
     * Runs on mHandler and reloads the list on any change to the message table; it is registered
     * only between onResume and onPause.
     */
    private final ContentObserver messageObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_timeline, container, false);
        listView = (ListView) root.findViewById(R.id.lv_timeline);
        input = (PasteEmojiEditText) root.findViewById(R.id.et_input);
        sendButton = root.findViewById(R.id.btn_send);
        emojiButton = root.findViewById(R.id.btn_emoji);
        voiceModeButton = root.findViewById(R.id.btn_voice_mode);
        pictureButton = root.findViewById(R.id.btn_picture);
        recordButton = (TextView) root.findViewById(R.id.btn_record_voice);
        replyView = (TextView) root.findViewById(R.id.tv_reply_quote);
        emojiPanel = (EmojiPanel) root.findViewById(R.id.emoji_panel);

        // The adapter is given the same messages list that refresh fills.
        adapter = new TimelineAdapter(getActivity(), messages);
        adapter.setListView(listView);
        adapter.setInputView(input);
        adapter.setTextListener(this);
        adapter.setVoiceListener(this);

        sendButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        voiceModeButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        replyView.setOnClickListener(this);
        input.setOnClickListener(this);
        recordButton.setOnTouchListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An "@" typed in a group chat asks whom to mention.
                if (groupChat && count == 1 && s.charAt(start) == '@') {
                    // Only a one-character insertion counts, so pasting longer text that contains
                    // an "@" does not open the picker. The chosen member comes back under
                    // REQUEST_AT_SOMEONE.
                    Intent intent = new Intent(getActivity(), AtSomeoneChooseActivity.class);
                    intent.putExtra(AtSomeoneChooseActivity.CHAT_ID_EXTRA, chatId);
                    startActivityForResult(intent, REQUEST_AT_SOMEONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        emojiPanel.setOnEmojiListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // notifyForDescendants is true, so changes to any URI under messagesUri also trigger a
        // reload.
        getActivity().getContentResolver().registerContentObserver(HistoryProvider.messagesUri, true, messageObserver);
        // This refresh catches changes made while the fragment was paused and the observer was
        // off.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering first stops refresh from firing while paused; the draft is then saved, and
        // a running recording is discarded rather than sent.
        getActivity().getContentResolver().unregisterContentObserver(messageObserver);
        saveDraft();
        stopRecording(false);
    }

    /** Reads the chat named by the screen's intent and its messages again. */
    public void refresh() {
        Activity activity = getActivity();
        if (activity == null || adapter == null) {
            return;
        }
        // A missing extra gives 0, which loads no messages.
        long id = activity.getIntent().getLongExtra(TimelineActivity.EXTRA_CHAT_ID, 0);
        // The sender and draft are replaced only when the chat changes, so repeated refreshes keep
        // the text being typed.
        if (id != chatId) {
            chatId = id;
            sender = new MessageSender(activity, chatId);
            adapter.setMessageSender(sender);
            // The stored draft goes through EmojiManager.parseText so its emoji tags are parsed
            // for display in the input.
            input.setText(EmojiManager.getInstance(activity).parseText(ChatMessageManager.getDraft(activity, chatId), input));
        }
        // The uid is requested only while the service is bound; otherwise the adapter keeps the
        // uid it had.
        if (YYGlobals.isBound()) {
            try {
                adapter.setMyUid(ConfigOutlets.getUid());
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        ChatMessageManager.reload(chatId);
        // The list is cleared even for chat 0, which leaves it empty.
        messages.clear();
        if (chatId != 0) {
            messages.addAll(ChatMessageManager.getMessages(activity, chatId));
            // The messages shown are read, as the friend-request chat marks its own.
            ChatHistoryDao.markChatHistoryRead(activity, chatId);
        }
        adapter.notifyDataSetChanged();
        adapter.scrollToBottomIfNeeded();
    }

    /**
     * The activity may call these entry points before onCreateView has built the adapter, so each
     * one tolerates a null adapter.
     */
    public boolean isBusy() {
        return adapter != null && adapter.isBusy();
    }

    public boolean isPlayingVoice() {
        return adapter != null && adapter.isVoicePlaying();
    }

    /** Plays the current clip again on the stream, as the audio route changes. */
    public void setStreamType(int streamType) {
        if (adapter != null) {
            adapter.restartVoice(streamType);
        }
    }

    public void stopPlaying() {
        if (adapter != null) {
            adapter.stopVoice(false);
        }
    }

    /** The user leaves the chat: playback stops and the draft is kept. */
    public void onLeave() {
        stopPlaying();
        saveDraft();
    }

    /**
     * Sets only the flag; unlike setGroupMode, it does not load group members.
     */
    public void setGroupChat(boolean group) {
        groupChat = group;
    }

    /** Group mode shows senders' names and resolves the members' names for @mentions. */
    public void setGroupMode(boolean group) {
        groupChat = group;
        // Members are loaded for the chatId current at the time of the call, which is 0 before the
        // first refresh.
        if (group && adapter != null) {
            adapter.refreshGroupMembers(chatId);
        }
    }

    public void setPeerUid(int uid) {
        peerUid = uid;
        if (adapter != null) {
            adapter.logPeerUid(uid);
        }
    }

    /** The group changed (members, names): what the list keeps of it is read again. */
    public void onGroupChanged() {
        if (adapter != null) {
            // Cached group data is dropped first and then reloaded, but only for a group chat.
            adapter.removeGroup(chatId);
            if (groupChat) {
                adapter.refreshGroupMembers(chatId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendText();
        } else if (v == emojiButton) {
            // This is a toggle. Opening the panel loads it and leaves voice mode, so the emoji
            // have a visible input to go into.
            boolean show = emojiPanel.getVisibility() != View.VISIBLE;
            if (show) {
                emojiPanel.load();
                showTextMode();
            }
            emojiPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (v == voiceModeButton) {
            // Voice mode swaps the record button and the input field, and in both directions it
            // hides the emoji panel.
            boolean voice = recordButton.getVisibility() != View.VISIBLE;
            recordButton.setVisibility(voice ? View.VISIBLE : View.GONE);
            input.setVisibility(voice ? View.GONE : View.VISIBLE);
            emojiPanel.setVisibility(View.GONE);
        } else if (v == pictureButton) {
            startActivityForResult(new Intent(getActivity(), AllPicBrowserActivity.class), REQUEST_PICK_PICTURES);
        } else if (v == replyView) {
            // Tapping the quote bar cancels the reply.
            onText(null);
        } else if (v == input) {
            // Tapping the input closes the emoji panel.
            emojiPanel.setVisibility(View.GONE);
        }
    }

    private void showTextMode() {
        recordButton.setVisibility(View.GONE);
        input.setVisibility(View.VISIBLE);
    }

    /**
     * Sends what is typed. Blank text is not sent. Names mentioned with "@" become mention tags; a
     * pending quote makes the message a reply.
     */
    void sendText() {
        String text = input.getText().toString();
        // Text that is empty after trimming, such as spaces only, is not sent. With no sender yet,
        // nothing happens and no toast appears.
        if (TextUtils.isEmpty(text.trim()) || sender == null) {
            return;
        }
        boolean mentions = false;
        // Each name map entry pairs a typed name, used as "@name", with a uid stored as a decimal
        // string. Only an occurrence followed by a space is replaced, by a mention tag built from
        // the key without its first character. For example, key "@Ann" with value "1001" turns "hi
        // @Ann ok" into "hi " plus buildMention("Ann", 1001) plus "ok".
        for (Map.Entry<String, String> e : adapter.getNameMap().entrySet()) {
            if (text.contains(e.getKey() + " ")) {
                // The uid is parsed as a long and narrowed to int, so a value beyond the int range
                // wraps, and a non-numeric value throws NumberFormatException.
                int uid = (int) Long.parseLong(e.getValue());
                text = text.replace(e.getKey() + " ", MentionUtils.buildMention(e.getKey().substring(1), uid));
                mentions = true;
            }
        }
        YYMessage sent = null;
        try {
            // The expanded send is used when there is a quote or at least one mention; plain text
            // is sent otherwise.
            if (pendingReply != null || mentions) {
                sent = sender.sendTextExpand(text, pendingReply, mentions);
            } else {
                sent = sender.sendText(text);
            }
        } catch (YYServiceUnboundException e) {
            // An unbound service leaves sent null, so the same failure toast below is shown.
            BigoLog.warn(TAG, "service unbound, text not sent");
        }
        // On failure the typed text, the quote and the name map are all kept, so the user can send
        // again.
        if (sent == null) {
            Toast.makeText(getActivity(), R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // After a successful send, the input, the mention map and the quote are cleared. The
        // stored draft is set to null so it is not restored, and refresh then shows the new
        // message.
        input.setText("");
        adapter.getNameMap().clear();
        onText(null);
        ChatMessageManager.saveDraft(getActivity(), chatId, null);
        refresh();
    }

    /** The quote of a message to reply to, or null to drop it. */
    @Override
    public void onText(String text) {
        // The raw quote is stored for sending, while the bar shows it with names put in by
        // MentionUtils from the adapter's groupNickMap.
        pendingReply = text;
        if (text == null) {
            replyView.setVisibility(View.GONE);
        } else {
            replyView.setText(MentionUtils.replaceRepliesWithNames(getActivity(), chatId, text, adapter.groupNickMap));
            replyView.setVisibility(View.VISIBLE);
            // Replying leaves voice mode and focuses the input.
            showTextMode();
            input.requestFocus();
        }
    }

    @Override
    public void onEmojiClicked(String category, String key) {
        // Entries in the "emoji" category are inserted into the text at the cursor; any other
        // category is a custom emoji, sent at once as its own message.
        if ("emoji".equals(category)) {
            EmojiManager manager = EmojiManager.getInstance(getActivity());
            // getSelectionStart can be -1 when there is no selection, so it is clamped to 0 and
            // the emoji is then inserted at the start.
            int at = Math.max(input.getSelectionStart(), 0);
            input.getText().insert(at, manager.parseText(manager.toDisplayTag(key), input));
        } else {
            try {
                if (sender != null && sender.sendCustomEmoji(category, key) != null) {
                    refresh();
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeleteClicked() {
        // A down and up pair of DEL key events makes the field delete the same way the keyboard's
        // backspace does.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /** Hold the record button to record; release to send, or slide off it to cancel. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the button keeps receiving the rest of the gesture.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startRecording();
            break;
        case MotionEvent.ACTION_UP:
            // Coordinates are relative to the button, so releasing inside its bounds sends the
            // clip and releasing outside discards it. For example, a release at y = -20 is above
            // the button and the clip is deleted.
            boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
            stopRecording(inside);
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture discards the clip.
            stopRecording(false);
            break;
        default:
            break;
        }
        return true;
    }

    private void startRecording() {
        // Any clip that is playing is stopped before recording starts.
        stopPlaying();
        recorder = new VoiceRecorder();
        recorder.setListeners(null, mHandler);
        try {
            recorder.startRecording(getActivity());
            recordButton.setText(R.string.chat_voice_release_to_send);
        } catch (Exception e) {
            BigoLog.error(TAG, "record failed: " + e, e);
            // On failure recorder is cleared, so the coming ACTION_UP finds nothing to stop.
            recorder = null;
            Toast.makeText(getActivity(), R.string.chat_voice_record_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        VoiceRecorder.RecordResult result = recorder.stopRecording();
        // Cleared before any early return, so a second stop does nothing.
        recorder = null;
        recordButton.setText(R.string.chat_voice_hold_to_talk);
        if (result == null) {
            return;
        }
        if (!send) {
            // A discarded clip's file is deleted.
            result.deleteFile();
            return;
        }
        // A clip shorter than MIN_VOICE_MS, for example 800 ms, has its file deleted and triggers
        // a "too short" toast; exactly 1000 ms is sent.
        if (result.durationMs < MIN_VOICE_MS) {
            result.deleteFile();
            Toast.makeText(getActivity(), R.string.chat_voice_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // refresh runs only when sendVoice returns a message.
            if (sender.sendVoice(result) != null) {
                refresh();
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mention result is handled first and returns; everything below deals with the picture
        // picker.
        if (requestCode == REQUEST_AT_SOMEONE && resultCode == Activity.RESULT_OK && data != null) {
            mention(data.getIntExtra(AtSomeoneChooseActivity.AT_UID_EXTRA, 0));
            return;
        }
        if (requestCode != REQUEST_PICK_PICTURES || resultCode != Activity.RESULT_OK || data == null || sender == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("key_selected_path");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        try {
            // A single path is sent as one picture; several paths go as one album whose text
            // includes the count.
            if (paths.size() == 1) {
                sender.sendPicture(paths.get(0));
            } else {
                sender.sendAlbum(paths, getString(R.string.chat_send_pic_msg, paths.size()));
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // refresh runs even if sending threw.
        refresh();
    }

    /** The member chosen takes the place of the "@" typed before the cursor. */
    private void mention(int uid) {
        // A uid of 0 is the extra's default and means no one was picked.
        ContactInfoStruct info = uid == 0 ? null : ContactInfoUtils.getContactInfo(getActivity(), uid);
        if (info == null) {
            return;
        }
        // The "@" that opened the picker is removed only if it is still just before the cursor;
        // the chosen contact is then handed to the adapter.
        int at = input.getSelectionStart();
        if (at > 0 && input.getText().charAt(at - 1) == '@') {
            input.getText().delete(at - 1, at);
        }
        adapter.loadCurrentChatContact(info);
    }

    @Override
    public void onPlayStarted() {
        // The screen is kept on while a clip plays; onPlayStopped and onPlayCompleted clear the
        // flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPlayStopped() {
        Activity activity = getActivity();
        // The fragment may already be detached when playback stops, so the activity is checked
        // first.
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPlayCompleted() {
        onPlayStopped();
    }

    private void saveDraft() {
        // Saving is skipped before the views exist, for chat 0, and when detached; otherwise the
        // input's text is stored, even when it is empty.
        if (input != null && chatId != 0 && getActivity() != null) {
            ChatMessageManager.saveDraft(getActivity(), chatId, input.getText().toString());
        }
    }
}
