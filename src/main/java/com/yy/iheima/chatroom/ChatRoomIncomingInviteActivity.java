/*
 * Full-screen incoming chat-room invite that can show over the lock screen. Invite data come as
 * intent extras, which openRadar reads once the service is ready (after login, or on a new intent
 * while bound). It then loads the room from ChatRoomDao or the server and shows the room owner's
 * avatar and the inviter's name. While the activity is stopped, the invite moves to a notification
 * plus an invite receiver, and onStart clears both again. Rejection, missing extras or a failed
 * room lookup all end in onInviteRejected, which records the invite and finishes.
 */
package com.yy.iheima.chatroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.ChatRoomCallInCircleNotificationYYAvatar;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.ipcoutlets.NotifiCationBr;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.StringUtils;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.ChatRoomHelper;

import java.util.List;

import sg.bigo.R;

public class ChatRoomIncomingInviteActivity extends ChatRoomBaseActivity implements NotifiCationBr.InviteRejectListener {

    private static final String TAG = "ChatRoomIncomingInviteActivity";
    /**
     * Intent extra keys read by openRadar; a missing int or long extra reads as 0.
     */
    public static final String EXTRA_ROOM_INVITER = "extra_room_inviter";
    public static final String EXTRA_ROOM_ID = "extra_room_roomid";
    public static final String EXTRA_ROOM_INVITE_TIME = "extra_room_invite_time";
    public static final String EXTRA_FROM_NOTIFICATION_BAR = "extra_room_invite_from_notification_bar";
	LinearLayout btnAccept;
	LinearLayout btnReject;
	TextView tvState;
	TextView tvSuggest;
	TextView tvName;
    ChatRoomCallInCircleNotificationYYAvatar avatar;
    /**
     * Created in onCreate from the application context and used by every lifecycle method, so it
     * must exist before onStart.
     */
    GroupCallManager groupCallManager;
    // bundle
    long mRoomId;
    /**
     * The invite fields stay 0 until openRadar accepts an intent; a 0 in any of them makes
     * openRadar reject the invite.
     */
    int mRoomInviter;
    int mRoomInviteTime;
    String mInviterName;
    /**
     * Kept in a field while the server room lookup started by onUILastDeinit is running.
     */
    ChatRoomListener getMinInfoCallback;
    /**
     * Null until the room lookup returns; showInviterName reads its ownerUid, so it must only run
     * after the lookup.
     */
    RoomInfo mRoomInfo;

    // flag
	boolean mStopped = false;
	/**
	 * Cleared only by onInviteRejected. Once false, onStop and late name lookups no longer post a
	 * notification.
	 */
	boolean mShouldShowInvite = true;

    /**
     * Registered in onStart but removed only in onDestroy, so it keeps receiving room events while
     * the activity is stopped.
     */
    GroupCallListenerAdapter mCallListener = new IncomingInviteListener(this);


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        setContentView(R.layout.activity_chat_room_incominginvitation);

        BigoLog.verbose(TAG, "onCreate.");

		btnAccept = (LinearLayout) findViewById(R.id.lv_accept);
		btnReject = (LinearLayout) findViewById(R.id.lv_reject);

		tvState = (TextView) findViewById(R.id.tv_incoming_invite_state);
		tvSuggest = (TextView) findViewById(R.id.tv_invite_into_room);
		tvName = (TextView) findViewById(R.id.tv_incoming_invite_name);
        avatar = (ChatRoomCallInCircleNotificationYYAvatar) findViewById(R.id.iv_incoming_invite_avatar);
		btnAccept.setOnClickListener(new AcceptInviteClickListener(this));
		btnReject.setOnClickListener(new RejectInviteClickListener(this));

		// Lets the invite wake the screen, appear over the keyguard and keep the screen on while
		// it is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Default name used if the activity stops before a contact name has been resolved.
		mInviterName = getString(R.string.chat_room_room_unknown_people);

        groupCallManager = GroupCallManager.getInstance(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStopped = false;
        // Coming to the foreground takes the invite back from the notification: the receiver is
        // unregistered and the notification cleared.
        groupCallManager.addRoomListener(mCallListener);
        groupCallManager.unregisterInviteReceiver();
        groupCallManager.clearInvitationNotification(false);
	}

	@Override
	protected void onDestroy() {
        groupCallManager.removeRoomListener(mCallListener);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Set before the notification is posted, so later name lookups know they must refresh it.
		mStopped = true;
		if (mShouldShowInvite) {
            avatar.setInviteInfo(mRoomId, mRoomInviter, mInviterName, mRoomInviteTime, mRoomInfo);
            groupCallManager.showInvitationNotification(mRoomId, mRoomInviter, mInviterName, mRoomInviteTime, mRoomInfo);
            groupCallManager.registerInviteReceiver(this);
		}
		super.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
        BigoLog.verbose(TAG, "onNewIntent.");

		super.onNewIntent(intent);
		// setIntent makes openRadar read the new extras. When the service is not yet bound,
		// onReadyAfterLogin reads them later.
		setIntent(intent);
        if (YYGlobals.isBound()) {
			openRadar();
        }
	}

	@Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
		openRadar();
    }

    @Override
    protected void onHandoffRequested() {
    }

	@Override
	protected void getProgressDialog() {
	}

	private void openRadar() {
        int inviter = getIntent().getIntExtra(EXTRA_ROOM_INVITER, 0);
        long roomId = getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
        int inviteTime = getIntent().getIntExtra(EXTRA_ROOM_INVITE_TIME, 0);
        boolean formnBar = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION_BAR, false);

        // Example: while invite A is shown (mRoomId already set), a new invite B that did not come
        // from the notification bar is only saved with status 1, and A stays on screen.
        if (mRoomId != 0 && !formnBar) {
            // another invite is already on screen; only record this one
            RoomInvite invite = new RoomInvite();
            invite.inviteUid = inviter;
            invite.roomId = roomId;
            invite.time = inviteTime;
            invite.status = 1;
            ChatRoomDao.saveRoomInvite(this,invite);
        } else {
            mRoomInviter = getIntent().getIntExtra(EXTRA_ROOM_INVITER, 0);
            mRoomId = getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
            mRoomInviteTime = getIntent().getIntExtra(EXTRA_ROOM_INVITE_TIME, 0);
            BigoLog.verbose(TAG, "handleIntent mRoomInviter(" + mRoomInviter + ") mRoomId(" + mRoomId
                    + ") mRoomInviteTime(" + mRoomInviteTime + ") formnBar(" + formnBar + ")");
            // Any missing extra rejects the invite at once.
            if (mRoomInviter == 0 || mRoomId == 0 || mRoomInviteTime == 0) {
                onInviteRejected();
                return;
            }
            // When reopened from the notification bar, the running timeout is kept. Otherwise a
            // fresh 90,000 ms timeout replaces any earlier one.
            if (!formnBar) {
                groupCallManager.stopInviteTimeout();
                groupCallManager.startInviteTimeout(this, 90 * 1000);
            }
            onUILastDeinit( );
        }
    }

	/**
	 * Tries the local room table first. On a hit it stores mRoomInfo and shows the owner. On a
	 * miss it asks the server through InviteRoomInfoListener, and an unbound service rejects the
	 * invite.
	 */
	private void onUILastDeinit( ) {
        List<RoomInfo> roomInfos = ChatRoomDao.getRoomInfos(getApplicationContext(), new long[]{mRoomId});
		if (!roomInfos.isEmpty()) {
            mRoomInfo = roomInfos.get(0);
            showInviterAvatar(avatar, tvName, mRoomInfo.ownerUid);
            return;
		}
		try {
            getMinInfoCallback = new InviteRoomInfoListener(this);
            ChatRoomHelper.getRoomInfos2(new long[]{mRoomId}, getMinInfoCallback);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            onInviteRejected();
        }
	}

    /**
     * The name is chosen in this order: a non-empty friend contact name, then a non-empty
     * contact-info name (used only when there is no friend entry), then the unknown-people text.
     * If the inviter is the room owner, the shorter owner suggestion text is used. With no local
     * contact info, the name is pulled asynchronously through InviterNamePullListener; an unbound
     * service falls back to the unknown text.
     */
    void showInviterName(TextView tvTextView, String roomNname) {
        SimpleContactStruct pb = ContactInfoUtils.getFriendSimpleContact(this, mRoomInviter);
        ContactInfoStruct contactInfoStruct = ContactInfoUtils.getContactInfo(this, mRoomInviter);
        if (contactInfoStruct != null) {
            mInviterName = getString(R.string.chat_room_room_unknown_people);
            if (pb != null) {
                if (!StringUtils.isEmpty(pb.name)) {
                    mInviterName = pb.name;
                }
            } else {
                if (!StringUtils.isEmpty(contactInfoStruct.name)) {
                    mInviterName = contactInfoStruct.name;
                }
            }
            if (mRoomInviter == mRoomInfo.ownerUid) {
                tvSuggest.setText(getString(R.string.chat_room_room_suggest_owner, mInviterName));
            } else {
                tvSuggest.setText(getString(R.string.chat_room_room_suggest, mInviterName, roomNname));
            }
            tvTextView.setText(mInviterName);

            // The notification posted in onStop used the old name, so it is posted again with the
            // resolved one.
            if (mStopped && mShouldShowInvite) {
                avatar.setInviteInfo(mRoomId, mRoomInviter, mInviterName, mRoomInviteTime, mRoomInfo);
                groupCallManager
                        .showInvitationNotification(mRoomId, mRoomInviter, mInviterName, mRoomInviteTime, mRoomInfo);
            }
        } else {
            try {
                UserInfoPuller.getInstance(this).pullUserInfoByUids( new int[]{mRoomInviter},
                        new InviterNamePullListener( this, roomNname, tvTextView ));
            } catch (YYServiceUnboundException e) {
                BigoLog.error(TAG, "pullUser error:" + e);
                final String roomInviterName = getString(R.string.chat_room_room_unknown_people);
                if (mRoomInviter == mRoomInfo.ownerUid) {
                    tvSuggest.setText(getString(R.string.chat_room_room_suggest_owner, roomInviterName));
                } else {
                    tvSuggest.setText(getString(R.string.chat_room_room_suggest, roomInviterName,
                            roomNname));
                }
                tvTextView.setText(getString(R.string.chat_room_room_unknown_people));
            }
        }
    }

    /**
     * Resolves the room owner's name in the same order as showInviterName. With a big avatar URL
     * present, a cached bitmap keyed by the small headIconUrl serves as placeholder and error
     * image and is handed to groupCallManager even when null; then the big URL loads. Without one,
     * the small URL with gender is used.
     */
    void showInviterAvatar(YYAvatar YYAvatar, TextView tvTextView, int roomOwnerUid) {

        SimpleContactStruct pb = ContactInfoUtils.getFriendSimpleContact(this, roomOwnerUid);
        ContactInfoStruct contactInfoStruct = ContactInfoUtils.getContactInfo(this, roomOwnerUid);

        if (contactInfoStruct != null) {

            String name = getString(R.string.chat_room_room_unknown_people);
            if (pb != null) {
                if (!StringUtils.isEmpty(pb.name)) {
                    name = pb.name;
                }
            } else {
                if (!StringUtils.isEmpty(contactInfoStruct.name)) {
                    name = contactInfoStruct.name;
                }
            }
            tvTextView.setText(name);

            if (!TextUtils.isEmpty(contactInfoStruct.headIconUrlBig)) {
                Bitmap avatarbtp = ImageCacheManager.getInstance().getAvatarCache().getBitmap(contactInfoStruct.headIconUrl);
                if (avatarbtp != null) {
                    YYAvatar.setPlaceholderBitmap(avatarbtp);
                    YYAvatar.setErrorBitmap(avatarbtp);
                }
                groupCallManager.setAvatar(avatarbtp);

                YYAvatar.setImageUrl(contactInfoStruct.headIconUrlBig);
            } else {
                YYAvatar.setImageUrlWithGender(contactInfoStruct.headIconUrl, contactInfoStruct.gender);

            }
            // The owner's resolved name is passed in as the room-name argument of the suggestion
            // text.
            showInviterName(tvState, name);
        } else {
            try {
                UserInfoPuller.getInstance(this).pullUserInfoByUids( new int[]{roomOwnerUid},
                        new InviterAvatarPullListener( this, roomOwnerUid, tvTextView, YYAvatar ));
            } catch (YYServiceUnboundException e) {
                BigoLog.error(TAG, "pullUser error:" + e);
                final String roomInviterName = getString(R.string.chat_room_room_unknown_people);
                tvTextView.setText(roomInviterName);
                showInviterName(tvState, roomInviterName);
            }
        }
    }

	@Override
	public void onInviteRejected() {
        BigoLog.verbose(TAG, "onUserReject");
		mShouldShowInvite = false;
        groupCallManager.clearInvitationNotification(true);
        groupCallManager.saveChatRoomRecord(mRoomId, mRoomInviter, mRoomInviteTime);
        groupCallManager.stopInviteTimeout();
		finish();
	}
}
