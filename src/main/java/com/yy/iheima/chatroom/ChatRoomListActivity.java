/*
 * Screen that lists voice rooms in a RoomListAdapter, with the user's rooms pinned above the rooms
 * the server lists. The work starts in onReadyAfterLogin, once mMyUid is known. The cached own
 * rooms show at once, a ChatRoomCallback refreshes them and saves them back to MyRoomsStore, and a
 * list request fills in the rest. Both paths end in updateEmptyView. The room listener lives from
 * onCreate to onDestroy.
 */
package com.yy.iheima.chatroom;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.chatroom.ChatRoomCallback;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.ChatRoomHelper;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * The list of voice rooms: the user's own rooms first (cached by MyRoomsStore, then refreshed from
 * the server), then the rooms the server lists. Tapping a row enters that room through
 * ChatRoomBaseActivity's entry flow (busy check, password, switching rooms).
 */
public class ChatRoomListActivity extends ChatRoomBaseActivity implements AdapterView.OnItemClickListener {

    /** How many rooms one page of the server's room list holds. */
    private static final short PAGE_SIZE = 20;

    private RoomListAdapter mAdapter;
    private View mEmptyView;

    /**
     * Passes GroupCallManager's speaker-state check to the base class's onLoginChatRoom, so
     * entering a room from this list gets the same handling as elsewhere.
     */
    private final GroupCallListenerAdapter mRoomListener = new GroupCallListenerAdapter() {
        @Override
        public boolean checkSpeakerState(byte statusCode, boolean ownerInRoom, byte roomType, boolean inGroup) {
            return onLoginChatRoom(statusCode, ownerInRoom, roomType, inGroup);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom_list);
        DefaultRightTopBar topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.chat_room_list_title);
        ListView listView = (ListView) findViewById(R.id.lv_room_list);
        mEmptyView = findViewById(R.id.tv_room_list_empty);
        mAdapter = new RoomListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Removed again in onDestroy; otherwise the manager would keep calling a closed screen.
        GroupCallManager.getInstance(this).addRoomListener(mRoomListener);
    }

    @Override
    protected void onDestroy() {
        GroupCallManager.getInstance(this).removeRoomListener(mRoomListener);
        super.onDestroy();
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // The cache is shown first, so the own rooms appear before the server answers; null means
        // nothing is cached for this uid.
        List<RoomInfo> cached = MyRoomsStore.loadMyRooms(this, mMyUid);
        if (cached != null) {
            showMyRooms(cached);
        }
        try {
            ChatRoomHelper.registerRoomListener(new ChatRoomCallback.Stub() {
                @Override
                public void onRoomList(List rooms) {
                    List<RoomInfo> mine = toRooms(rooms);
                    // The rooms are saved for the next visit and then shown; an empty answer is
                    // passed on too.
                    MyRoomsStore.saveMyRooms(ChatRoomListActivity.this, mMyUid, mine);
                    showMyRooms(mine);
                }

                @Override
                public void onError(int code) {
                }
            });
            // Errors from either request are ignored, and the rows already shown stay.
            ChatRoomHelper.joinRoom(0, 0L, PAGE_SIZE, new ChatRoomListener.RoomListListener() {
                @Override
                public void onRoomList(List rooms) {
                    // The answer can arrive after the screen has closed, and is dropped then.
                    if (!isFinished()) {
                        List<RoomInfo> listed = toRooms(rooms);
                        // The user's own rooms are pinned above the list (showMyRooms), not listed again.
                        for (int i = listed.size() - 1; i >= 0; i--) {
                            if (listed.get(i).ownerUid == mMyUid) {
                                listed.remove(i);
                            }
                        }
                        mAdapter.setRooms(listed);
                        updateEmptyView();
                    }
                }

                @Override
                public void onError(int code) {
                }
            });
        } catch (YYServiceUnboundException e) {
            // Without the service neither request is sent, so only the cached rooms, if any, are
            // shown.
            e.printStackTrace();
        }
    }

    private void showMyRooms(List<RoomInfo> rooms) {
        if (!isFinished()) {
            mAdapter.setPinnedRooms(rooms);
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        // The empty text is visible only while the adapter reports no rows.
        mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps only the RoomInfo entries of an untyped list; null gives an empty list, so callers
     * never get null.
     */
    private static List<RoomInfo> toRooms(List rooms) {
        List<RoomInfo> list = new ArrayList<RoomInfo>();
        if (rooms != null) {
            for (Object room : rooms) {
                if (room instanceof RoomInfo) {
                    list.add((RoomInfo) room);
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are either RoomInfo or SpecialRoomInfo, and each type has its own entry path; any
        // other item, such as null, is ignored.
        Object item = mAdapter.getItem(position);
        if (item instanceof RoomInfo) {
            enterRoom((RoomInfo) item, false, 0);
        } else if (item instanceof SpecialRoomInfo) {
            enterSpecialRoom((SpecialRoomInfo) item, false, 0);
        }
    }

    @Override
    protected void onHandoffRequested() {
        // Only the rows are redrawn; neither list is requested again.
        mAdapter.notifyDataSetChanged();
    }
}
