/*
 * Checks how the room screen reacts to seat lists pushed into GroupCallManager, with no server. A
 * stored uid makes the screen's user MY_UID, openRoom builds the screen from the extras the room
 * list passes, and seats() builds the room module's seat map. Each test feeds onMicUsersChanged
 * and idles the main looper before it reads the mic button, mSelfSeat or the dialogs.
 */
package com.yy.iheima.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.protocol.chatroom.MicUserStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.R;

/**
 * A member's mic seat in the room screen: the room's seat list from the room module decides
 * whether the member holds a seat; holding one offers to leave the mic, holding none offers to
 * take one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMicSeatTest {
    /**
     * Stored as the logged-in uid in setUp, so any seat holding this uid belongs to the screen's
     * own user.
     */
    private static final int MY_UID = 5005;
    private static final int OWNER_UID = 4242;
    private static final long ROOM_ID = 9001L;

    private Application app;

    /** GroupCallManager lives as long as the process: leave the room so no later test finds it. */
    @After
    public void leaveRoom() {
        // Runs after each test, so a room set while the screen was open is not carried into the
        // next test.
        GroupCallManager.getInstance(app).setRoom(null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The account the service keeps between two launches.
        app.getSharedPreferences("sdk_user_data", Context.MODE_PRIVATE).edit().putInt("uid", MY_UID).commit();
        StartProgram.bindServices(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The room's 8 seats as the room module reports them, with uid on seat (0: on none). */
    private static Map<Short, MicUserStatus> seats(int uid, short seat) {
        // Keys run from 1 to 8 and match each entry's micIndex. A seat of 0 matches no key, so
        // every seat is empty with status 4, while the chosen seat gets status 1; seats(5005, 3)
        // puts uid 5005 on seat 3 only.
        Map<Short, MicUserStatus> map = new HashMap<Short, MicUserStatus>();
        for (short i = 1; i <= 8; i++) {
            MicUserStatus s = new MicUserStatus();
            s.micIndex = i;
            s.uid = i == seat ? uid : 0;
            s.status = (byte) (i == seat ? 1 : 4);
            map.put(i, s);
        }
        return map;
    }

    /** The room screen of room "talk", owned by ownerUid, as the room list opens it. */
    private ChatRoomActivity openRoom(int ownerUid) {
        RoomInfo room = new RoomInfo();
        room.roomId = ROOM_ID;
        room.ownerUid = ownerUid;
        room.roomName = "talk";
        room.userCount = 2;
        Intent intent = new Intent(app, ChatRoomActivity.class)
                .putExtra(ChatRoomFragment.EXTRA_ROOM_INFO, room)
                .putExtra(ChatRoomFragment.EXTRA_IS_OW_IN_ROOM, true);
        ChatRoomActivity screen = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void seatListDecidesTakeOrLeaveMic() {
        // The owner is someone else, so the screen's user is an ordinary member.
        ChatRoomActivity screen = openRoom(OWNER_UID);
        GroupCallManager calls = GroupCallManager.getInstance(app);
        TextView micButton = (TextView) screen.findViewById(R.id.img_chatroom_mem_mic);

        // Every call names ROOM_ID, the room of the open screen, and passes the same null and
        // zeros.
        calls.onMicUsersChanged(ROOM_ID, null, seats(0, (short) 0), 0, 0);
        idle();
        assertEquals(app.getString(R.string.chat_room_text_btn_inmic), micButton.getText().toString());
        assertEquals(0, screen.chatFragment.mSelfSeat);

        // MY_UID on seat 3 must set mSelfSeat to 3 and switch the button to leave.
        calls.onMicUsersChanged(ROOM_ID, null, seats(MY_UID, (short) 3), 0, 0);
        idle();
        assertEquals(app.getString(R.string.chat_room_text_btn_outmic), micButton.getText().toString());
        assertEquals(3, screen.chatFragment.mSelfSeat);

        // Emptying the list again must set the seat back to 0 without closing the screen.
        calls.onMicUsersChanged(ROOM_ID, null, seats(0, (short) 0), 0, 0);
        idle();
        assertEquals(app.getString(R.string.chat_room_text_btn_inmic), micButton.getText().toString());
        assertEquals(0, screen.chatFragment.mSelfSeat);
        assertFalse(screen.isFinishing());
    }

    /** The owner taps the seat of a user whose contact is not known yet and chooses kick: the kick is asked to confirm. */
    @Test
    public void ownerKickOfAnUnknownSeatedUserAsksToConfirm() {
        // Here the screen's own uid owns the room, so tapping a seat opens the owner's menu.
        ChatRoomActivity screen = openRoom(MY_UID);
        // Uid 7007 sits on seat 3, and no contact for this user is stored.
        GroupCallManager.getInstance(app).onMicUsersChanged(ROOM_ID, null, seats(7007, (short) 3), 0, 0);
        idle();

        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.chatroom_gridview);
        // Seat 3 is at position 2 because positions count from 0; the view, position and id passed
        // all point to it.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ActionSheetDialog2 menu = (ActionSheetDialog2) ShadowDialog.getLatestDialog();
        // Menu item 2 must be kick before the test clicks it.
        assertEquals(app.getString(R.string.room_micseat_menu_kick), menu.getItemText(2).toString());
        ((ViewGroup) menu.findViewById(R.id.layout_sheet_items)).getChildAt(2).performClick();
        idle();

        // The confirm dialog replaces the menu as the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.chatroom_kick_title),
                ((TextView) confirm.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
