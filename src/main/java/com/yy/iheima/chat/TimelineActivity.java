/*
 * Hosts one chat conversation, either one-to-one or group, around a TimelineFragment that shows
 * the messages, with a top bar, call buttons and, for group chats, a floating overlay window for
 * room activity. The chat id comes from the launching intent. handleIntent copies it into chatId
 * from onReadyAfterLogin and, while the service is bound, from onNewIntent. onInviteRejected
 * rereads the current intent on every call, which is why onCreate can build the overlay before
 * chatId is set. onResume and onPause bracket the viewed-chat mark, the audio routing and the
 * group chat resume and pause, and onDestroy undoes what onCreate registered. Results from the
 * group and contact settings screens update the title, refresh the history or close the screen.
 */
package com.yy.iheima.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.chat.call.GroupCallClient;
import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.chat.message.TimelineFragment;
import com.yy.iheima.chat.settings.ContactSettingActivity;
import com.yy.iheima.chat.settings.GroupSettingActivity;
import com.yy.iheima.chatroom.ChatRoomBaseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.AboutActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.widget.EatTouchLayout;
import com.yy.iheima.widget.RippleView;
import com.yy.iheima.widget.topbar.AbsTopBar;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.app.ActivityLifecycleHelper;
import com.yy.sdk.audio.AudioRouteHelper;
import com.yy.sdk.outlet.ChatRoomHelper;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sg.bigo.R;

public class TimelineActivity extends ChatRoomBaseActivity implements
        View.OnClickListener, GroupCallClient.GroupStateCallback,
        AbsTopBar.OnTopBarListener, AudioRouteHelper.AudioRouteListener {

    static final String TAG = TimelineActivity.class.getSimpleName();

    /**
     * The intent extras read here are EXTRA_CHAT_ID, EXTRA_NEED_IGNORE, EXTRA_FROM_GROUP_CHOOSER
     * and EXTRA_FROM_ROOM_INVITE; ChatUtils.isGroupChatId on the chat id decides group versus
     * one-to-one.
     */
    public static final String EXTRA_CHAT_ID = "extra_chat_id";
    public static final String EXTRA_DIRECTION = "extra_direction";
    public static final String EXTRA_CALLTYPE = "extra_calltype";// 通话类型
    public static final String EXTRA_CALLID = "extra_callid";// 通话的id
    public static final String EXTRA_NEED_IGNORE = "extra_need_ignore";
    public static final String EXTRA_RESUME_CALL = "extra_resume_call";
    public static final String EXTRA_FROM_BGRECEIVER = "extra_from_bgreceiver";
    public static final String EXTRA_CALLVOIPPHONE = "extra_callvoipphone";
    public static final String EXTRA_WRITELOGVOIPPHONE = "extra_writelogvoipphone";
    public static final String EXTRA_CHANGE_ACTION = "extra_change_action";
    public static final String EXTRA_SHOW_END = "extra_show_end";
    public static final String EXTRA_SPEAKER_ON = "extra_speaker_on";// 是否打开扬声器
    public static final String EXTRA_REF_UID = "extra_ref_uid";

    public static final int CALL_TYPE_VIDEO = 0;

    public static final int CALL_TYPE_AUDIO = 1;

    public static final int CALL_TYPE_GROUP = 2;

    /** 房间邀请标示 */
    public static final String EXTRA_FROM_ROOM_INVITE = "extra_from_room_invite";

    public static final String EXTRA_REMOTE_PLATFORM = "extra_remote_platform";

    public static final String EXTRA_FROM_GROUP_CHOOSER = "extra_from_group_chooser";

    /**
     * Request code whose result is handled in onActivityResult: result code 1 closes the screen
     * unless the intent's chat id is a group chat.
     */
    public static final int REQUEST_CHECK_GROUP = 3;

    public static final int CALLING_ID = "Calling".hashCode();

    /**
     * Request codes used to start the group and contact settings screens; their results are
     * handled in onActivityResult.
     */
    private static final int REQUEST_GROUP_SETTING = 1;
    private static final int REQUEST_CONTACT_SETTING = 2;
    private static final int REQUEST_ROOM_PICK = 99;

    private static final int REQUEST_FRIEND_PICK = 1;

    private boolean pendingRoomEntry;
    private boolean pendingCallEnd;
    //房间浮标
    TextView tipMessageView, tipNumberView;
    /**
     * Like the two tip views above it, this ripple view lives in the floating overlay, is set in
     * createFloatView2 and stays null unless the intent's chat id is a group chat.
     */
    RippleView roomFloatRipple;
    /**
     * Overlay added straight to the WindowManager rather than the activity layout; floatView and
     * windowManager are set together in createFloatView2 and cleared together in onDestroy.
     */
    private RelativeLayout floatView;
    private WindowManager windowManager;
    /**
     * Set from EXTRA_FROM_GROUP_CHOOSER; when true, leaving the group hands the group sid, its
     * high int and a deleted flag back to the caller.
     */
    private boolean fromGroupChooser;

    /**
     * Current chat; stays 0 until handleIntent reads EXTRA_CHAT_ID, and keeps its old value when
     * the intent carries EXTRA_NEED_IGNORE.
     */
    long       chatId;
    String     groupName;
    /**
     * Set from EXTRA_FROM_ROOM_INVITE; when true, Back finishes with result -1 (RESULT_OK) instead
     * of returning to the chats tab.
     */
    boolean    fromRoomInvite = false;
    /**
     * When true, the call buttons stay hidden and voice tips use the group tip view, the same as
     * for a group chat.
     */
    boolean    isChatRoom;
    /**
     * Read only in onDestroy to remove its two listeners, a step that is skipped while it is null.
     */
    Group      group;

    TimelineFragment    chatFragment;
    ImageView           rightImage;     // top bar 的 右上的按钮
    MutilWidgetRightTopbar topBar;
    RelativeLayout      rightMultiLayout;
    private RelativeLayout mediaLayout;
    LinearLayout        p2pMediaLayout;
    private LinearLayout videoCallLayout;
    private LinearLayout voiceCallLayout;
    /**
     * Set by handleIntent before the ignore check, so every handled intent sets it; onDestroy
     * removes this chat's group callback only when it is set.
     */
    GroupCallClient     callManager;
    private TextView      dividerLayout;
    TextView p2pVoiceModeTip;
    TextView groupVoiceModeTip;
    /**
     * Holder handed to CallUtils.showCallDialog by both call buttons when they fall back to
     * dialling the contact's phone number.
     */
    private CallUtils.DialogHolder atSomeoneTask = new CallUtils.DialogHolder();
    /**
     * Made visible together with the fullscreen flag when speaker is true, and hidden again by
     * setFullScreenFlag(false).
     */
    private EatTouchLayout blackWindowLayout;
    private AudioRouteHelper audioRouteHelper;

    /**
     * onPause hides the overlay ripple only while this is above 0.
     */
    int activeRoomCount = 0;
    int cancelSubscribeRetryCount;
    int defaultRoomStatus = 1;
    private boolean isPendingUpdate;

    /**
     * Reads the chat id straight from the current intent, 0 when absent, so it can differ from
     * chatId before handleIntent runs or after an ignored intent.
     */
    public long onInviteRejected() {
        return getIntent().getLongExtra(TimelineActivity.EXTRA_CHAT_ID, 0);
    }

    public long getChatId() {
        return chatId;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 返回结果处理事件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code acts only on its own result codes; anything else goes straight on to
        // super.
        switch (requestCode) {
        case REQUEST_GROUP_SETTING: {
            // Result code 2 means the group settings changed: the title is rebuilt and, if history
            // was cleared, the fragment reloads.
            if (resultCode == 2) {
                groupName = data.getStringExtra("group_name");
                // A missing, empty or prefixed name is replaced by the group label plus member
                // count; for a five-member group that is the label followed by the member-number
                // string formatted with 5.
                if (groupName == null || groupName.isEmpty() || GroupDbUtils.hasGroupPrefix(groupName)) {
                    topBar.setTitle(getString(R.string.contact_group) + " "
                            + getString(R.string.group_chat_member_number,
                            ChatUtils.getMemberCount(this, chatId)));
                } else {
                    topBar.setTitle(groupName);
                }
                boolean delMsgs = data.getBooleanExtra("clear_chat_history",
                        false);
                if (delMsgs) {
                    chatFragment.refresh();
                }
            } else if (resultCode == 1) {
                // Result code 1 means the user left the group. A caller that came from the group
                // chooser gets RESULT_OK with the group's sid, high int and a deleted flag before
                // the screen closes.
                if (fromGroupChooser) {
                    Intent leaveIntent = new Intent();
                    leaveIntent.putExtra("extra_group_sid", ChatUtils.getGroupSid(chatId));
                    leaveIntent.putExtra("extra_group_ts", ChatUtils.getHighInt(chatId));
                    leaveIntent.putExtra("extra_group_deleted", true);
                    setResult(RESULT_OK, leaveIntent);
                }
                finish();
            }
            break;

        }
        case REQUEST_CONTACT_SETTING: {
            // Contact settings report with result code 2, the same value as this request code.
            // Either flag may be set, and deleting the friend closes the screen after any refresh.
            if (resultCode == REQUEST_CONTACT_SETTING) {
                boolean delMsgs = data.getBooleanExtra("clear_chat_history", false);
                boolean delF = data.getBooleanExtra("delete_friend", false);
                if (delMsgs) {
                    chatFragment.refresh();
                }
                if (delF) {
                    finish();
                }
            }
            break;
        }
        case REQUEST_CHECK_GROUP:
            if (resultCode == 1) {
                if (!ChatUtils.isGroupChatId(onInviteRejected())) {
                    finish();
                }
            }
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_video_call: {
            // While chatFragment reports busy, the tap is ignored.
            if (chatFragment.isBusy()) {
                break;
            }
            // 无网络（非群聊）或未登录时弹出拨号对话框
            if ((!NetworkUtil.isNetworkAvailable(this) && !ChatUtils.isGroupChatId(chatId))
                    || !LinkdFacade.isLoggedIn()) {
                // Fallback path: the contact's uid is the low int of chatId, and its phone number
                // from ContactManager goes to a dial dialog. A group chat id reaches here only
                // when not logged in.
                int uid = ChatUtils.getLowInt(chatId);
                String phoneNumber = ContactManager.getInstance().getPhoneNumber(uid);
                CallUtils.showCallDialog(atSomeoneTask, this, phoneNumber);
            } else {
                // Otherwise the video call is placed through the app and reported as a
                // TimeLineAct_Video event.
                CallUtils.dialChatIdSafely(this, chatId);
                StatReporter.reportEvent("TimeLineAct_Video", null);
            }
            break;
        }
        // Same gating as the video button, but an online call goes through CallUtils.callChatId
        // and is reported as TimeLineAct_Voice.
        case R.id.layout_voice_call: {
            if (chatFragment.isBusy()) {
                break;
            }
            // 无网络（非群聊）或未登录时弹出拨号对话框
            if ((!NetworkUtil.isNetworkAvailable(this) && !ChatUtils.isGroupChatId(chatId))
                    || !LinkdFacade.isLoggedIn()) {
                int uid = ChatUtils.getLowInt(chatId);
                String phoneNumber = ContactManager.getInstance().getPhoneNumber(uid);
                CallUtils.showCallDialog(atSomeoneTask, this, phoneNumber);
            } else {
                CallUtils.callChatId(this, chatId);
                StatReporter.reportEvent("TimeLineAct_Voice", null);
            }
            break;
        }
        case R.id.right_mutil_layout: {
            // Group chats open group settings for a result; one-to-one chats pick a screen by
            // contact type. The report records whether the chat is a group.
            boolean isGroupChat = ChatUtils.isGroupChatId(chatId);
            if (isGroupChat) {
                Intent intent = new Intent(this,
                        GroupSettingActivity.class);
                intent.putExtra("chat_id", chatId);
                startActivityForResult(intent, REQUEST_GROUP_SETTING);
            } else {
                boolean isYYFriend = false;
                int uid = ChatUtils.getLowInt(chatId);
                ContactInfoStruct friend = ContactInfoUtils.getContactInfo(this, uid);
                // Contacts of type 1 open AboutActivity without a result. Any other or unknown
                // contact opens ContactSettingActivity for a result, keyed by uid.
                if (friend != null && friend.type == 1) {
                    isYYFriend = true;
                }
                if (isYYFriend) {
                    Intent intent = new Intent(this,
                            AboutActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this,
                            ContactSettingActivity.class);
                    intent.putExtra("uid", uid);
                    startActivityForResult(intent, REQUEST_CONTACT_SETTING);
                }
            }
            StatReporter.reportEvent("TimeLineAct_Set", "" + isGroupChat);
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        // The top bar has to exist before handleIntent runs, because handleIntent sets up
        // rightImage, which is created here.
        initTopBar();

        // Built now from the intent's chat id because chatId is still 0 at this point; non-group
        // chats get no overlay.
        createFloatView2();

        p2pVoiceModeTip = (TextView) findViewById(R.id.tv_p2p_play_voice_mode);
        groupVoiceModeTip = (TextView) findViewById(R.id.tv_group_chat_play_voice_mode);
        dividerLayout = (TextView) findViewById(R.id.layout_divider);

        mediaLayout = (RelativeLayout) findViewById(R.id.relativelayout_media);
        p2pMediaLayout = (LinearLayout) findViewById(R.id.linelayout_p2p_media);
        videoCallLayout = (LinearLayout) findViewById(R.id.layout_video_call);
        videoCallLayout.setOnClickListener(this);
        voiceCallLayout = (LinearLayout) findViewById(R.id.layout_voice_call);
        voiceCallLayout.setOnClickListener(this);

        chatFragment = (TimelineFragment) getSupportFragmentManager().findFragmentById(R.id.text_chat_fragment);
        blackWindowLayout = (EatTouchLayout) findViewById(R.id.black_window);

        audioRouteHelper = new AudioRouteHelper(this);

        // Both receivers are registered here and unregistered in onDestroy, so the two places must
        // stay in step.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sg.bigo.action.NOTIFY_KICK_USER_FROM_GROUP_CHAT");
        registerReceiver(notifyKickReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("sg.bigo.action.CONTACT_LIST_NEED_REFRESH");
        registerReceiver(contactListReceiver, filter2);

        // When a relogin is needed the screen hands off to ReloginActivity and finishes, but
        // onCreate still adds the call listener below, which onDestroy removes.
        if (ActivityLifecycleHelper.needRelogin(TimelineActivity.this)) {
            Intent relogin = new Intent();
            relogin.setClass(TimelineActivity.this, ReloginActivity.class);
            startActivity(relogin);
            finish();
        }
        GroupCallManager.getInstance(getApplicationContext()).addRoomListener(callListener);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's registrations first, then removes group listeners, overlay, group
        // callback and top-bar listener.
        unregisterReceiver(notifyKickReceiver);
        unregisterReceiver(contactListReceiver);
        GroupCallManager.getInstance(this).removeRoomListener(callListener);
        // Group listeners are removed only when the last handled chatId is a group chat and a
        // group object exists.
        boolean isGroupChat = ChatUtils.isGroupChatId(chatId);

        if (isGroupChat) {
            if (group != null) {
                group.removeGroupListener(groupListener);
                group.removeGroupListener(roomUserCountListener);
            }
        }

        // The overlay window belongs to the WindowManager, not to the activity, so it must be
        // removed here or the window leaks. It goes whatever chat the screen shows now.
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }

        // Null when handleIntent never ran, in which case there is no callback to remove.
        if (callManager != null) {
            callManager.removeGroupCallback(chatId);
        }

        if (topBar != null) {
            topBar.removeOnTopBarListener(this);
        }
        super.onDestroy();
    }

    /**
     * 重復啟動會使用
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent and onInviteRejected calls see the new chat;
        // handleIntent then runs only while the service is bound.
        setIntent(intent);
        if (YYGlobals.isBound()) {
            try {
                handleIntent();
                showHasPasswordDialog();
                if (ChatUtils.isGroupChatId(onInviteRejected())) {
                    // Adds an overlay only if none exists yet, so an overlay from an earlier group
                    // chat is kept as it is.
                    createFloatView2();
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }

        // The history refreshes even when the service is unbound and the new intent was not
        // handled.
        chatFragment.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume started: audio routing, the music volume stream and the viewed-chat
        // mark.
        audioRouteHelper.stop();
        Logger.v(TAG,
                "[TimelineActivity] onPause");
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        if (YYGlobals.isBound()) {
            try {
                MessageFacade.clearViewedChat(chatId);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }

        }

        // Cancels a pending 3-second tip hide posted by onStatusCode.
        mHandler.removeCallbacks(hideVoiceTipTask);
        // The group check uses the intent's chat id, while pauseGroupChat receives chatId;
        // onResume resumes by the intent's id.
        if (ChatUtils.isGroupChatId(onInviteRejected())) {
            if (this.activeRoomCount > 0) {
                hideFloatRippleAnim();
            }
            try {
                OutletUtils.pauseGroupChat(chatId);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onGroupStateChanged(Group.GroupState state) {
    }

    @Override
    public void onGroupUpdated(Group group, boolean isSuccess, int errorCode) {
        // Logged masked with 0xffffffffL so it prints as an unsigned 32-bit value; -1 prints as
        // 4294967295.
        int squareGroupId = ChatUtils.getGroupSid(group.getGroupId());
        Logger.d("lorlator-group",
                "## TimelineActivity onPulledMembersRes for group:"
                        + (squareGroupId & 0xffffffffL) + " isSuc:" + isSuccess);
        if (isSuccess) {
            int uid = 0;
            // If the uid cannot be read it stays 0, and membership is then tested against 0.
            try {
                uid = ConfigOutlets.getUid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }

            boolean isMember = false;
            // Members go into a set, so a uid listed twice counts once in the title; the same loop
            // records whether the user is among them.
            HashSet<Integer> memberSet = new HashSet<Integer>();
            List<Group.GroupMember> membersList = group.getMembers();
            for (Group.GroupMember member : membersList) {
                memberSet.add(member.uid);
                if (member.uid == uid) {
                    isMember = true;
                }
            }

            // No name gives the default group name with the count, a prefixed name gives the group
            // label with the count, and any other name is shown as it is.
            if (groupName == null || groupName.isEmpty()) {
                topBar.setTitle(getString(R.string.group_chat_default_name) + " "
                        + getString(R.string.group_chat_member_number, memberSet.size()));
            } else if (GroupDbUtils.hasGroupPrefix(groupName)) {
                topBar.setTitle(getString(R.string.contact_group) + " "
                        + getString(R.string.group_chat_member_number, memberSet.size()));
            } else {
                topBar.setTitle(groupName);
            }

            // Hides the settings button for a non-member; nothing in this class shows it again
            // after initTopBar.
            if (!isMember) {
                rightMultiLayout.setVisibility(View.GONE);
            }
        } else {
            // On failure the member list comes from the local database for the same sid, and
            // checkSelfInList checks it.
            ArrayList<Integer> uids = GroupDbUtils.getUids(this, squareGroupId);
            Logger.e("lorlator-group",
                    "## fetching members for group:" + squareGroupId + " failed, error:" + errorCode);
            checkSelfInList(uids);
        }
    }

    @Override
    public void onGroupMembersChanged(long[] sessionIds, String[] names,
            int[] counts) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Volume keys control the music stream while this screen is in front; onPause restores the
        // default stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioRouteHelper.start(this);
        // fetchGroupMembers only posts a task, so the fetch runs after onResume returns.
        if (ChatUtils.isGroupChatId(chatId)) {
            fetchGroupMembers();
        }
        showHasPasswordDialog();

        NotificationHelper.cancelNotification(this,
                NotificationHelper.NOTIFY_ID_NEW_MESSAGE);
        Logger.v(TAG,
                "[TimelineActivity] onResume");

        if (YYGlobals.isBound()) {
            try {
                // While it is shown, this chat's new messages raise no notification.
                MessageFacade.setViewedChat(chatId);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        // Group chats resume by the intent's chat id, pairing with pauseGroupChat in onPause; the
        // retry counter is reset to 3 first.
        if (ChatUtils.isGroupChatId(onInviteRejected())) {
            cancelSubscribeRetryCount = 3;
            try {
                OutletUtils.resumeGroupChat(onInviteRejected());
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVoiceModeChanged(boolean speaker) {
        // The audio route changes only while a voice message plays, but speaker false always
        // clears fullscreen and the black cover. Speaker true with nothing playing changes
        // nothing.
        if (chatFragment.isPlayingVoice()) {
            switchAudioRoute(speaker);
        }

        if (!speaker) {
            setFullScreenFlag(speaker);
        }
    }

    private void switchAudioRoute(boolean speaker) {
        // With enable_earphone set in setting_pref the stream type is left unchanged. Otherwise
        // speaker true selects STREAM_VOICE_CALL and false selects STREAM_MUSIC.
        SharedPreferences sharedPref = this.getSharedPreferences(
                "setting_pref", Context.MODE_PRIVATE);
        boolean enableEarphone = sharedPref.getBoolean("enable_earphone",
                false);
        if (speaker && !enableEarphone) {
            Logger.d(
                    TAG,
                    "switch to earphone");
            chatFragment.setStreamType(AudioManager.STREAM_VOICE_CALL);
        } else if (!speaker && !enableEarphone) {
            Logger.d(TAG,
                            "switch to music");
            chatFragment.setStreamType(AudioManager.STREAM_MUSIC);
        }
        // Speaker true also goes fullscreen and shows the black cover whatever the preference; the
        // false case is handled by setFullScreenFlag.
        if (speaker) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            blackWindowLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setFullScreenFlag(boolean speaker) {
        if (speaker) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            blackWindowLayout.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            blackWindowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets call-button visibility: hidden for group chats and chat rooms, shown for one-to-one
     * chats, then hidden again while any P2P or group call is active and the service is bound.
     */
    final void showHasPasswordDialog() {
        boolean isGroup = ChatUtils.isGroupChatId(chatId);
        if (isGroup || isChatRoom) {
            p2pMediaLayout.setVisibility(View.GONE);
            dividerLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.GONE);
        } else {
            dividerLayout.setVisibility(View.VISIBLE);
            mediaLayout.setVisibility(View.VISIBLE);
        }
        // 判断是否通话中
        if (YYGlobals.isBound()) {
            if (P2pCallManager.getInstance(getApplicationContext()).isCallActive()
                    || GroupCallManager.getInstance(getApplicationContext()).isInCall()) {// 在通话中的界面，隐藏
                dividerLayout.setVisibility(View.GONE);
                mediaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * statusCode is a string resource id passed to setText(int); group chats and chat rooms use
     * the group tip, and other chats use the p2p tip.
     */
    public void onStatusCode(int statusCode) {
        Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.play_voice_tips_show);

        if (ChatUtils.isGroupChatId(chatId) || isChatRoom) {
            groupVoiceModeTip.setText(statusCode);
            groupVoiceModeTip.setVisibility(View.VISIBLE);
            groupVoiceModeTip.startAnimation(fadeInAnim);
        } else {
            p2pVoiceModeTip.setText(statusCode);
            p2pVoiceModeTip.setVisibility(View.VISIBLE);
            p2pVoiceModeTip.startAnimation(fadeInAnim);
        }
        // Removing the earlier hide first restarts the timer. A second call 2 s after the first
        // keeps the tip for 3 s more, about 5 s in total.
        mHandler.removeCallbacks(hideVoiceTipTask);
        mHandler.postDelayed(hideVoiceTipTask,
                3 * 1000);
    }

    public void openRadar() {
        // Hides both tips at once, whichever one is showing.
        p2pVoiceModeTip.setVisibility(View.GONE);
        groupVoiceModeTip.setVisibility(View.GONE);
    }

    @Override
    public void onReadyAfterLogin() {
        // handleIntent already marks the chat viewed, so the later setViewedChat call only changes
        // anything when the intent was ignored and chatId kept its old value.
        super.onReadyAfterLogin();
        try {
            handleIntent();
            showHasPasswordDialog();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        topBar.setConnectionStateVisible(true);
        topBar.refreshConnectionState();
        try {
            MessageFacade.setViewedChat(chatId);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    public void updateTitle(String title) {
        // TextUtils.isEmpty also covers null, so a null or empty title falls back to groupName,
        // which may itself be null.
        if(TextUtils.isEmpty(title)){
            topBar.setTitle(groupName);
        }else {
            topBar.setTitle(title);
        }
    }

    /**
     * Pulls info for a single uid; ContactsLoadCallback receives the result bound to this
     * activity.
     */
    void loadContactName(int uid) throws YYServiceUnboundException {
        ArrayList<Integer> uids = new ArrayList<Integer>();
        uids.add(uid);
        UserInfoPuller.getInstance(getApplicationContext()).pullUserInfo(uids,
                new ContactsLoadCallback(this));
    }

    /**
     * Posted to the main handler, so the task runs after the current call returns rather than
     * inside it.
     */
    private void fetchGroupInfo() {
        MainHandler.getHandler().post(new GroupLoadTask(this));
    }

    private void fetchContactInfo() {
        MainHandler.getHandler().post(new ContactLoadTask(this));
    }

    private void handleIntent() throws YYServiceUnboundException {
        callManager = GroupCallClient.getInstance(getApplicationContext());

        // An ignored intent leaves chatId and the flags from the previous intent in place.
        if (getIntent().getBooleanExtra(EXTRA_NEED_IGNORE, false)) {
            Logger.d(TAG,
                    "ignore intent");
            return;
        }

        chatId = getIntent().getLongExtra(EXTRA_CHAT_ID, 0);
        fromGroupChooser = getIntent().getBooleanExtra(EXTRA_FROM_GROUP_CHOOSER,
                false);
        fromRoomInvite = getIntent().getBooleanExtra(EXTRA_FROM_ROOM_INVITE, false);
        // Marks the new chat viewed at once, before the group or contact data loads.
        MessageFacade.setViewedChat(chatId);
        Logger.i(
                TAG,
                "handleIntent mChatid:" + chatId);
        boolean isGroup = ChatUtils.isGroupChatId(chatId);

        // Group chats get the member fetch, the group icon on the settings button, group mode in
        // the fragment and a group-info load; other chats load the contact info.
        if (isGroup) {
            fetchGroupMembers();
            rightImage.setBackgroundResource(R.drawable.btn_group_icon);
            rightImage.setVisibility(View.VISIBLE);
            chatFragment.setGroupChat(true);
            fetchGroupInfo();
        } else {
            fetchContactInfo();
        }
    }

    private void checkSelfInList(List<Integer> uids) {
        int uid = 0;
        try {
            uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        boolean isSelfMember = false;
        // Each Integer is unboxed and compared by value with the user's uid, which is 0 if it
        // could not be read; the scan stops at the first match.
        for (Integer mid : uids) {
            if (mid == uid) {
                isSelfMember = true;
                break;
            }
        }

        if (!isSelfMember) {
            // A HideViewTask is posted to the settings view's queue only when the user is absent,
            // so it runs later on the UI thread.
            rightMultiLayout.post(new HideViewTask(this));
        }
    }

    private void initTopBar() {
        // The right widget is inflated without a parent and then handed to the top bar;
        // rightMultiLayout is the settings button and starts visible.
        View v = LayoutInflater.from(this).inflate(
                R.layout.topbar_right_mutil_widget, null);
        topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topBar.addOnTopBarListener((AbsTopBar.OnTopBarListener) this);
        topBar.setLeftClickListener(new TimelineBackClickListener(this));
        topBar.addRightView(v, true);

        rightMultiLayout = (RelativeLayout) v.findViewById(R.id.right_mutil_layout);
        rightMultiLayout.setOnClickListener(this);
        rightMultiLayout.setVisibility(View.VISIBLE);
        rightImage = (ImageView) v.findViewById(R.id.img_right);
    }

    /**
     * 同步群里成员
     */
    private void fetchGroupMembers() {
        MainHandler.getHandler().post(new FetchGroupMembersTask(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        boolean superRet = true;

        // Back is always consumed and returns true. A room-invite launch finishes with result -1;
        // otherwise voice playback stops and the main tabs switch to chats before finishing. Other
        // keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromRoomInvite) {
                setResult(-1);
                finish();
            } else {
                chatFragment.stopPlaying();
                FragmentTabs.showTab(this, "chats");
                finish();
            }
        } else {
            superRet = super.onKeyDown(keyCode, event);
        }
        return (superRet);
    }

    @Override
    public void onCallStateUpdated(int activeCallType, boolean enabled, boolean isVideo) {
        // Ignores its arguments and asks the call managers directly. Call buttons reappear only
        // for a one-to-one chat that is not a chat room and has no active P2P or group call.
        if (!isChatRoom && !P2pCallManager.getInstance(getApplicationContext()).isCallActive()
                && !GroupCallManager.getInstance(getApplicationContext()).isInCall()) {
            boolean isGroupChat = ChatUtils.isGroupChatId(chatId);
            if (!isGroupChat) {
                dividerLayout.setVisibility(View.VISIBLE);
                mediaLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 在通话中的界面，隐藏
            dividerLayout.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.GONE);
        }
    }

    /** A member was removed from the group: when it is the user, the user is told. */
    @Override
    public void onGroupError(int uid) {
        // If the uid cannot be read, the exception is logged and no dialog is shown.
        try {
            if (uid == ConfigOutlets.getUid()) {
                showDialogWithOptions(R.string.info, R.string.chat_timeline_kickoff_form_group, R.string.ok, false,
                        new TimelineButtonClickListener(this));
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandoffRequested() {
    }

    /**悬浮窗创建重置*/
    private void createFloatView2() {
        Logger.i(TAG, "createFloatView()");
        // Built at most once while floatView is null, and only for a group chat id from the
        // intent; a finishing activity gets none.
        boolean isGroup = ChatUtils.isGroupChatId(this.onInviteRejected());
        if (isGroup) {
            if (isFinishing()) {
                return;
            }
            if (this.floatView == null) {
                this.floatView = ((RelativeLayout) LayoutInflater.from(this)
                        .inflate(R.layout.layout_display_chatroom_in_group_chat, null));
                // The window is 68 by 28 dp at offsets of 10 and 60 dp, each converted to pixels
                // with dpToPx; the other fields are set from raw constants.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                this.windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
                layoutParams.type = 2;
                layoutParams.format = 1;
                layoutParams.flags = 8;
                layoutParams.gravity = 8388661;
                layoutParams.alpha = 1.0F;
                layoutParams.width = ApkInstaller.dpToPx(68);
                layoutParams.height = ApkInstaller.dpToPx(28);
                layoutParams.x = ApkInstaller.dpToPx(10);
                layoutParams.y = ApkInstaller.dpToPx(60);
                // addView attaches the overlay to the window system; the matching removeView is in
                // onDestroy.
                this.windowManager.addView(this.floatView, layoutParams);

                this.tipMessageView = ((TextView) this.floatView.findViewById(R.id.tv_float_msg));
                this.tipNumberView = ((TextView) this.floatView.findViewById(R.id.tv_float_number));
                this.roomFloatRipple = ((RippleView) this.floatView.findViewById(R.id.rv_group_room_float_view_anim));
                this.floatView.setOnClickListener(new TimelineMemberClickListener(this));
            }
        }
    }

    /**显示悬浮窗动画*/
    private void showFloatRippleAnim() {
        runOnUiThread(new FloatViewCenterTask(this));
    }

    /**隐藏悬浮窗动画*/
    private void hideFloatRippleAnim() {
        // Runs FloatViewHideTask through runOnUiThread, so callers on any thread may use it.
        runOnUiThread(new FloatViewHideTask(this));
    }

    /**Group 群聊 查询房间更新悬浮窗显示*/
    void updateGroupRoomStatus2(int roomCount) {
        Logger.i(TAG, "updateGroupRoomStatus(),number =" + roomCount);
        // Does nothing for a non-group intent, a finishing activity or before the overlay exists;
        // otherwise it posts the badge update with roomCount to the UI thread.
        boolean isGroup = ChatUtils.isGroupChatId(this.onInviteRejected());
        if (isGroup) {
            if (isFinishing()) {
                return;
            }
            if (this.floatView == null) {
                return;
            }
            runOnUiThread(new FloatViewBadgeTask(this, roomCount));
        }
    }

    /**进入房间*/
    void fetchRoomInfo2(long confId) {
        Logger.i(TAG, "fetchRoomInfo(),roomId = " + confId);
        try {
            // Needs both network and login. Then a progress dialog shows and info is requested for
            // this one room id, with RoomListCallback getting the reply.
            if ((NetworkHelper.checkNetworkAvailable(this)) && (LinkdFacade.isLoggedIn())) {
                showProgressDialog(R.string.chat_room_entering_room);
                ChatRoomHelper.getRoomInfos2(new long[]{confId}, new RoomListCallback(this));
            } else {
                // Otherwise a failure toast appears. When the service is bound and the network is
                // up, so only login is missing, a reconnect starts with no callback.
                Toast.makeText(this, R.string.chat_room_fetch_roominfo_fail, Toast.LENGTH_SHORT).show();
                if (!(YYGlobals.isBound()) || (!NetworkHelper.checkNetworkAvailable(this))) {
                    return;
                }
                LinkdFacade.connect((ServiceCallback2) null);
            }
            // The catch below is reached only when a call above throws YYServiceUnboundException;
            // it closes any progress dialog shown before the throw.
            return;
        } catch (YYServiceUnboundException e) {
            dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * This receiver and contactListReceiver are built with the activity, registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver notifyKickReceiver = new TimelineReceiver(this);

    private BroadcastReceiver contactListReceiver = new GroupChangeReceiver(this);

    /**
     * Added to GroupCallManager in onCreate and removed in onDestroy.
     */
    private final GroupCallListenerAdapter callListener = new CallStateListener(this);

    /**
     * This listener and roomUserCountListener are removed from group in onDestroy for group chats.
     */
    final GroupListener groupListener = new TimelineGroupListener(this);

    final GroupListener roomUserCountListener = new RoomUserCountListener(this);

    /**
     * Posted by onStatusCode with a 3 s delay and cancelled in onPause and on each new status.
     */
    private Runnable hideVoiceTipTask = new ToolbarVisibilityTask(this);
}
