/*
 * Shared base for activities that open chat rooms. A join request for a normal or special room
 * goes through GroupCallManager, after checks for an active one-to-one call and for a room the
 * user is already in. The asynchronous login result is then turned into either a ChatRoomActivity
 * launch or a dialog. The room being joined is kept in the static fields enteringRoomInfo and
 * enteringSpecialRoomInfo, which every instance shares. They are set before the request, read by
 * onLoginChatRoom or onLoginSpecialRoom when the result arrives, and cleared afterwards.
 * Subclasses must implement onHandoffRequested, which runs on every resume and also when a room
 * turns out to need a password.
 */
package com.yy.iheima.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;

import sg.bigo.R;

public abstract class ChatRoomBaseActivity extends BaseActivity {

    private static final String TAG = ChatRoomBaseActivity.class.getSimpleName();
	/**
	 * When true, jumpToRoom2 forces the room to type 2 and flags the launch as coming from group
	 * chat, whatever room type the server reported.
	 */
	private boolean mIsFromGroupChat = false;

	/**
	 * Own uid. It stays 0 until onStart or onReadyAfterLogin fetches it, and it is compared with
	 * room owners to decide owner status and whether a locked room needs a password.
	 */
	protected int mMyUid;
    /**
     * Static, so the pending room outlives any single activity instance; whichever instance
     * receives the login result reads it and then clears it.
     */
    protected static RoomInfo enteringRoomInfo;
    protected static SpecialRoomInfo enteringSpecialRoomInfo;

    public void setFromGroupChat(boolean bFromGroupChat) {
		mIsFromGroupChat = bFromGroupChat;
	}

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // Fetched only while still 0. If the service is unbound, the exception is only printed and
        // the uid stays 0, so owner comparisons fail until a later fetch succeeds.
        if (mMyUid == 0) {
            try {
                mMyUid = ConfigOutlets.getUid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }


	@Override
	protected void onSaveInstanceState(Bundle outState) {
        // Only the normal pending room is saved; the pending special room is not.
        if (enteringRoomInfo != null) {
            outState.putParcelable("enteringroom", enteringRoomInfo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the static is null, so a room set since the save by another instance
        // is kept.
        if (enteringRoomInfo == null) {
            enteringRoomInfo = savedInstanceState.getParcelable("enteringroom");
		}
	}


    @Override
    protected void onStart() {
        super.onStart();
        if (mMyUid == 0) {
            try {
                mMyUid = ConfigOutlets.getUid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Runs on every onResume, and again when a login result shows that an unlocked-looking room
	 * needs a password, right after isLocked is set to 1.
	 */
	abstract protected void onHandoffRequested();

	/**
	 * Empty hook that jumpToRoom2 and jumpToSpecialRoom call after starting ChatRoomActivity.
	 */
	protected void getProgressDialog() {
	}

    @Override
    protected void onResume() {
        super.onResume();
        onHandoffRequested();
    }

	/**
	 * Decision order: a null room is logged and ignored; an active one-to-one call shows a notice;
	 * the same room as the current one opens directly; a different current room asks to switch; a
	 * locked room the user does not own shows the password prompt unless mustJoin is set;
	 * otherwise an async login starts, and its result reaches onLoginChatRoom.
	 */
	public void enterRoom(RoomInfo room, boolean mustJoin, int backToChatRoom) {
		if (room == null) {
			BigoLog.debug(TAG, "[ChatRoomBaseActivity] enterRoom room is null");
			return;
		}

		if (P2pCallManager.getInstance(this).isCallActive()) {
			dismissProgressDialog();
			showCallingNoticeDialog();
			return;
		}

        // Stored before the remaining checks, because both the same-room jump and the later login
        // callback read enteringRoomInfo.
        enteringRoomInfo = room;
        showProgressDialog(R.string.chat_room_entering_room);

        GroupCallManager groupCallManager = GroupCallManager.getInstance(this);
        RoomInfo room2 = groupCallManager.getRoom();
        boolean isCallActive = groupCallManager.isActive();
        // Example: current room id 5 and requested id 5 means no new login. ChatRoomActivity opens
        // with the current room's type and the group call's active flag.
        if (room2 != null && room2.roomId == room.roomId) {
            BigoLog.debug(TAG, "[ChatRoomBaseActivity] enterRoom already in cur room" + room.roomName);

            jumpToRoom2(room.ownerUid == mMyUid, room2.type, isCallActive);
            dismissProgressDialog();
            return;
        } else if (room2 != null) {
            BigoLog.debug(TAG, "[ChatRoomBaseActivity] enterRoom already in another room" + room2.roomName);
            dismissProgressDialog();
            // The lock argument is true only for a locked room whose owner is not this user.
            showEnterNewRoomDialog(room, room.isLocked == 1 && room.ownerUid != mMyUid, mustJoin, backToChatRoom);
            return;
        }

        if (!mustJoin && room.isLocked == 1 && room.ownerUid != mMyUid) {
            dismissProgressDialog();
            showLockedRoomDialog(room);
            return;
        }

        try {
            // Logs in with an empty password and mustJoin sent as byte 1 or 0. If the service
            // cannot be reached, only the progress dialog is hidden; enteringRoomInfo stays set.
            groupCallManager.loginChatroom(room.ownerUid == mMyUid, room.roomId, "", mustJoin ? (byte) 1 : (byte) 0, backToChatRoom);
        } catch (RemoteException e) {
            dismissProgressDialog();
        } catch (YYServiceUnboundException e) {
            dismissProgressDialog();
        }
	}

    /**
     * Special-room version of enterRoom with the same checks, except that the "already inside"
     * test only looks at the current room's type.
     */
    protected void enterSpecialRoom(SpecialRoomInfo room, boolean bForceJoinIn, int fromeType) {
        if (room == null) {
            BigoLog.debug(TAG, "[ChatRoomBaseActivity] enterSpecialRoom room is null");
            return;
        }

        if (P2pCallManager.getInstance(this).isCallActive()) {
            dismissProgressDialog();
            showCallingNoticeDialog();
            return;
        }

        enteringSpecialRoomInfo = room;
        showProgressDialog(R.string.chat_room_entering_room);

        GroupCallManager groupCallManager = GroupCallManager.getInstance(this);
        RoomInfo alreadyIn = groupCallManager.getRoom();
        // Any current room of type 1 leads to a direct jump; room ids are not compared.
        if (alreadyIn != null && alreadyIn.type == 1) {
            jumpToRoom2(room.owner == mMyUid, (byte) 1, false);
            dismissProgressDialog();
            return;
        } else if (alreadyIn != null) {
            dismissProgressDialog();
            enterSpecialRoomNewRoom(room, bForceJoinIn, fromeType);
            return;
        }

        if (!bForceJoinIn && room.isLocked == 1 && room.owner != mMyUid) {
            dismissProgressDialog();
            showLockedSpecialRoomDialog(room);
            return;
        }

        // Unlike loginChatroom, sendJoinRequest is called without a catch block. The result
        // arrives through onLoginSpecialRoom.
        groupCallManager.sendJoinRequest(room.roomId, "", bForceJoinIn ? (byte) 1 : 0,
                fromeType);

    }

    /**
     * Used once a password has been entered. It leaves any current room, then logs in with that
     * password and no force flag. The result is handled by onLoginChatRoom, as for enterRoom.
     */
    void enterRoomWithPassword(RoomInfo room, String inputPwdStr) {
        enteringRoomInfo = room;
        showProgressDialog(R.string.chat_room_entering_room);

        GroupCallManager groupCallManager = GroupCallManager.getInstance(this);
        RoomInfo alreadyIn = groupCallManager.getRoom();
		if (alreadyIn != null) {
			// Logout is requested before the new login so the user is not kept in the previous
			// room.
			groupCallManager.logoutRoom(alreadyIn.roomId);
        }

        try {
            groupCallManager.loginChatroom(room.ownerUid == mMyUid, room.roomId, inputPwdStr, (byte) 0, 0);
        } catch (RemoteException e) {
            dismissProgressDialog();
        } catch (YYServiceUnboundException e) {
            dismissProgressDialog();
        }
    }

    /**
     * Special-room counterpart: leaves any current room, then sends pwdUrl as the join password
     * with no force flag.
     */
    void enterSpecialRoomWithPassword(SpecialRoomInfo room, String pwdUrl) {
        enteringSpecialRoomInfo = room;
        showProgressDialog(R.string.chat_room_entering_room);
        GroupCallManager groupCallManager = GroupCallManager.getInstance(this);

        RoomInfo alreadyIn = groupCallManager.getRoom();
        if (alreadyIn != null) {
            groupCallManager.logoutRoom(alreadyIn.roomId);
        }
        groupCallManager.sendJoinRequest(room.roomId, pwdUrl, (byte) 0, 0);
    }

    /**
     * Ignored when the activity is finished or no room is pending; always returns false. Status 0
     * opens the room as owner if the uid matches or the server reports the owner in the room.
     * Status 2 or 3 shows a password error if the room was already marked locked, otherwise the
     * has-password notice. Statuses 21 and 25 open the password prompt. Any other status becomes a
     * toast from getRoomErrorMessage.
     */
    public boolean onLoginChatRoom(byte statusCode, boolean isOwerInRoom, byte roomType, boolean imInGroup) {
        BigoLog.info(TAG, "onLoginChatRoom resCode=" + statusCode + " ownerInRoom=" + isOwerInRoom + ",roomType=" + roomType + ",imInGroup=" + imInGroup);

        if (this.isFinished()) {
            return false;
        }

        if (enteringRoomInfo == null) {
            return false;
        }
		dismissProgressDialog();
        if (statusCode == 0) {
			jumpToRoom2(
                    enteringRoomInfo.ownerUid == mMyUid || isOwerInRoom,
					roomType, imInGroup);
        } else if (statusCode == 2 || statusCode == 3) {
            if (enteringRoomInfo.isLocked == 1) {
                showPasswordErrorDialog();
            } else {
                // Marking the room locked means that a second 2 or 3 result, after a password was
                // typed, shows the error dialog instead of this notice again.
                enteringRoomInfo.isLocked = 1;
                onHandoffRequested();
                showHasPasswordDialog();
            }
        } else if (statusCode == 25) {
            showLockedRoomDialog(enteringRoomInfo);
        } else if (statusCode == 21) {
            showLockedRoomDialog(enteringRoomInfo);
        } else {
            Toast.makeText(this, onStatusCode(statusCode), Toast.LENGTH_SHORT).show();
        }

        // Cleared after jumpToRoom2 has already put it into the intent. A late or repeated result
        // then stops at the null check above.
        enteringRoomInfo = null;
        return false;
    }

    /**
     * Passes room type -1 and imInGroup false, so the room opens as group-chat type only when
     * mIsFromGroupChat is set.
     */
    protected boolean onLoginChatRoomDefault(byte statusCode, boolean isOwerInRoom) {
        return onLoginChatRoom(statusCode, isOwerInRoom, (byte) -1, false);
    }

    /**
     * On status 0, the room id, owner, sid and online count from the server are copied into the
     * pending special room before the launch. Other codes are handled as in onLoginChatRoom, using
     * the special-room password prompt.
     */
    protected void onLoginSpecialRoom(long roomId, byte statusCode, int ownerUid, int masterSid, int onlineCount) {
        if (this.isFinished()) {
            return;
        }
        if (enteringSpecialRoomInfo == null) {
            return;
        }
        dismissProgressDialog();

        if (statusCode == 0) {
            enteringSpecialRoomInfo.roomId = roomId;
            enteringSpecialRoomInfo.owner = ownerUid;
            enteringSpecialRoomInfo.sid = masterSid;
            enteringSpecialRoomInfo.userCount = onlineCount;
            jumpToSpecialRoom();
        } else if (statusCode == 2 || statusCode == 3) {
            // This branch reads enteringSpecialRoomInfo, which was null-checked above.
            if (enteringSpecialRoomInfo.isLocked == 1) {
                showPasswordErrorDialog();
            } else {
                enteringSpecialRoomInfo.isLocked = 1;
                onHandoffRequested();
                showHasPasswordDialog();
            }
        } else if (statusCode == 25) {
            showLockedSpecialRoomDialog(enteringSpecialRoomInfo);
        } else if (statusCode == 21) {
            showLockedSpecialRoomDialog(enteringSpecialRoomInfo);
        } else {
            Toast.makeText(this, onStatusCode(statusCode), Toast.LENGTH_SHORT).show();
        }

        enteringSpecialRoomInfo = null;
    }

	/**
	 * Launches ChatRoomActivity with enteringRoomInfo under "room_info" and the owner flag under
	 * "is_ow_in_room". Callers must set enteringRoomInfo first.
	 */
	private void jumpToRoom2(boolean ownerInRoom, byte roomType, boolean imInGroup) {
        BigoLog.debug(TAG, "jumpToRoom()," + "wnerInRoom=" + ownerInRoom +
                ",roomType=" + roomType + ",imInGroup=" + imInGroup);
        Intent it = new Intent(this, ChatRoomActivity.class);
		Bundle bundle = new Bundle();
        // On the group-chat path the shared room object is changed to type 2 and the group call
        // active flag is set from imInGroup. On other paths the active flag is left untouched.
        if (mIsFromGroupChat || roomType == 2) {
            enteringRoomInfo.type = 2;
            bundle.putBoolean("action_from_group_chat", true);
			GroupCallManager.getInstance(this).setActive(imInGroup);
        }
        bundle.putParcelable("room_info", enteringRoomInfo);
        bundle.putBoolean("is_ow_in_room", ownerInRoom);
		it.putExtras(bundle);
		startActivity(it);
		getProgressDialog();
	}

	private void jumpToRoomAsOwner(boolean ownerInRoom) {
		// Uses room type -1 and imInGroup false, so only mIsFromGroupChat can make this a
		// group-chat launch.
		jumpToRoom2(ownerInRoom, (byte) -1, false);
	}

	/**
	 * The bundle carries only "special_room_info"; no owner flag is added.
	 */
	private void jumpToSpecialRoom() {
		Intent it = new Intent(this, ChatRoomActivity.class);
		Bundle bundle = new Bundle();
        bundle.putParcelable("special_room_info", enteringSpecialRoomInfo);
		it.putExtras(bundle);
		startActivity(it);
		getProgressDialog();
	}

    /**
     * Three paths. A forced join leaves any current room and logs in with force byte 1 and
     * fromType. A visible invite without force only shows the password prompt. Otherwise it leaves
     * any current room and logs in unforced with type 0. Unlike enterRoom, there is no call check
     * and no same-room check.
     */
    void enterRoomFromInvite(RoomInfo room, boolean isVisible, boolean bForceJoinIn, int fromType) {
        enteringRoomInfo = room;
		GroupCallManager p2pCallManager = GroupCallManager.getInstance(this);
		RoomInfo alreadyIn = p2pCallManager.getRoom();
		if (bForceJoinIn) {
			if ((alreadyIn != null)) {
				p2pCallManager.logoutRoom(alreadyIn.roomId);
            }
            showProgressDialog(R.string.chat_room_entering_room);

            try {
                p2pCallManager.loginChatroom(room.ownerUid == mMyUid, room.roomId, "", (byte) 1, fromType);
            } catch (RemoteException e) {
                dismissProgressDialog();
            } catch (YYServiceUnboundException e) {
                dismissProgressDialog();
            }
        }
		else if (isVisible){
            showLockedRoomDialog(room);
        }
		else {
			if (alreadyIn != null) {
				p2pCallManager.logoutRoom(alreadyIn.roomId);
            }

            showProgressDialog(R.string.chat_room_entering_room);
            try {
                p2pCallManager.loginChatroom(room.ownerUid == mMyUid, room.roomId, "", (byte) 0, 0);
            } catch (RemoteException e) {
                dismissProgressDialog();
            } catch (YYServiceUnboundException e) {
                dismissProgressDialog();
            }
        }
	}

    private void enterSpecialRoomFromInvite(SpecialRoomInfo room, boolean isVisible, boolean bForceJoinIn, int fromType) {
        GroupCallManager groupCallManager = GroupCallManager.getInstance(this);
        RoomInfo alreadyIn = groupCallManager.getRoom();
        // Only the forced path acts; without bForceJoinIn nothing is sent.
        if (bForceJoinIn) {
            if ((alreadyIn != null)) {
                groupCallManager.logoutRoom(alreadyIn.roomId);
            }
            showProgressDialog(R.string.chat_room_entering_room);
            groupCallManager.sendJoinRequest(room.roomId, "", (byte) 1, fromType);
        }
    }

	/**
	 * The positive button passes the room, lock flag, force flag and fromType to
	 * SwitchConfirmClickListener; the negative button gets a dismiss listener.
	 */
	private void showEnterNewRoomDialog(final RoomInfo room, final boolean isLocked,
                                       final boolean ismForceJoinIn, final int fromType) {
        CommonDialog mogoDialog = new CommonDialog(this);
		mogoDialog.setTitleRes(R.string.chat_room_warning_title);
		mogoDialog.setMessageRes(R.string.chat_room_warning_content);
        mogoDialog.setButtonHeight(getResources().getDimensionPixelSize(R.dimen.extended_dialog_button_heigth));
		mogoDialog.setPositiveButton(getString(R.string.chat_room_enter_new_room),
                new SwitchConfirmClickListener(this, mogoDialog, room, isLocked, ismForceJoinIn, fromType));
		mogoDialog.setNegativeButton(getString(R.string.cancel),
                new DialogDismissClickListener(this, mogoDialog));
		mogoDialog.showDialog();
	}

    private void enterSpecialRoomNewRoom(SpecialRoomInfo room, boolean ismForceJoinIn, int fromType) {
    }

    /**
     * Same warning texts as showEnterNewRoomDialog, but the positive button wraps the caller's
     * listener in a dismissing delegate.
     */
    protected void showEnterNewRoomConfirmDialog(RoomInfo room, final View.OnClickListener listener) {
        CommonDialog mogoDialog = new CommonDialog(this);
        mogoDialog.setTitleRes(R.string.chat_room_warning_title);
        mogoDialog.setMessageRes(R.string.chat_room_warning_content);
        mogoDialog.setButtonHeight(getResources().getDimensionPixelSize(R.dimen.extended_dialog_button_heigth));
        mogoDialog.setPositiveButton(getString(R.string.chat_room_enter_new_room),
                new DialogDismissDelegateListener(this, mogoDialog, listener));
        mogoDialog.setNegativeButton(getString(R.string.cancel),
                new DialogCancelClickListener(this, mogoDialog));
        mogoDialog.showDialog();
    }

    /**
     * Password prompt for a normal room. EnterRoomConfirmListener receives the room.
     */
    private void showLockedRoomDialog(RoomInfo info) {
        String title = getResources()
				.getString(R.string.chat_room_dialog_title);
		String hint = getResources().getString(
				R.string.chat_room_room_name_lock_hit);
		String ok = getResources().getString(R.string.ok);
		String cancel = getResources().getString(R.string.cancel);

        InputDialog inputDialog = new InputDialog(this,
                new EnterRoomConfirmListener(this, info), title, null, hint,
				cancel, ok);
		inputDialog.init();
		inputDialog.show();
	}

    private void showLockedSpecialRoomDialog(SpecialRoomInfo info) {
        String title = getResources()
                .getString(R.string.chat_room_dialog_title);
        String hint = getResources().getString(
                R.string.chat_room_room_name_lock_hit);
        String ok = getResources().getString(R.string.ok);
        String cancel = getResources().getString(R.string.cancel);

        InputDialog inputDialog = new InputDialog(this,
                new SpecialRoomConfirmListener(this, info), title, null, hint,
                cancel, ok);
        inputDialog.init();
        inputDialog.show();
    }


	private void showPasswordErrorDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleRes(R.string.info);
		dialog.setMessageRes(R.string.enter_room_passwd_error);
		dialog.setPositiveButton(getString(R.string.chat_setting_group_capacity_ok),
                new DialogCloseClickListener(this, dialog));
		dialog.showDialog();
	}
	
    private void showCallingNoticeDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleRes(R.string.info);
		dialog.setMessageRes(R.string.chat_room_calling_notice);
		dialog.setPositiveButton(getString(R.string.chat_setting_group_capacity_ok),
                new DialogHideClickListener(this, dialog));
		dialog.showDialog();
	}

    private void showHasPasswordDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleRes(R.string.info);
		dialog.setMessageRes(R.string.chat_room_has_password);
		dialog.setPositiveButton(getString(R.string.chat_setting_group_capacity_ok),
                new DialogDismissOnClickListener(this, dialog));
		dialog.showDialog();
	}

	private String onStatusCode(int statusCode) {
		return getRoomErrorMessage(this, statusCode);
    }

	/**
	 * Static, so a status code can be turned into text without an activity instance. Codes not
	 * listed fall to room_login_failed with the number appended; for example, 99 gives that text
	 * followed by " error=99".
	 */
	public static String getRoomErrorMessage(Context context, int statusCode) {
		String msg;
		switch (statusCode) {
		case 13:
			msg = context.getResources().getString(
					R.string.room_overdue_not_login);
			break;
		case 17:
			msg = context.getResources().getString(R.string.room_frozen);
			break;
		case 15:
			msg = context.getResources().getString(
					R.string.room_owner_not_login);
			break;
		case 1:
			msg = context.getResources().getString(R.string.room_overdue);
			break;
		case 14:
			msg = context.getResources().getString(R.string.room_not_exist);
			break;
		case 4:
			msg = context.getResources().getString(
					R.string.room_kickout_not_relogin);
			break;
		case 2:
		case 3:
			msg = context.getResources().getString(R.string.room_pwd_error);
			break;
		case 22:
			msg = context.getResources().getString(
					R.string.room_too_many_participant);
			break;
		case 16:
			msg = context.getResources().getString(
					R.string.room_overdue_nofee);
			break;
		case 26:
			msg = context.getResources().getString(
					R.string.room_login_timeout);
			break;
		default:
			msg = context.getResources().getString(R.string.room_login_failed)
					+ " error=" + statusCode;
			break;
		}
		return msg;
	}
}
