/*
 * A screen that lists the groups stored on the device and acts on the one tapped. The intent's
 * room invite type and origin are read once in onCreate, and they decide what a tap does. A
 * non-zero invite type opens an input dialog whose listener invites the group. Otherwise a forward
 * request returns the group's chat id as the result, and any other caller opens that chat's
 * timeline. Either way the chat id is built from the group id and its stored timestamp.
 */
package com.yy.iheima.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * Picks one of the user's groups: to invite it into the room the user is in (with a message for
 * its chat), to forward something into its chat, or to open its chat.
 */
public class GroupChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    GroupChooseAdapter groupAdapter;
    /**
     * Rebuilt from the database by loadGroups and handed to the adapter. Taps read items back
     * through the adapter, not from this list.
     */
    List<GroupChooseAdapter.GroupItem> groupItems = new ArrayList<GroupChooseAdapter.GroupItem>();
    /**
     * Non-zero puts the screen in invite mode, which takes priority over the forward origin in
     * onItemClick.
     */
    private int roomInviteType;
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_choose);
        // A missing extra gives 0 (no invite) and FROM_NORMAL, so by default a tap opens the chat.
        roomInviteType = getIntent().getIntExtra(ContactChooseActivity.EXTRA_ROOM_INVITE_TYPE, 0);
        fromType = getIntent().getIntExtra(ContactChooseActivity.EXTRA_FROM, ContactChooseActivity.FROM_NORMAL);
        MutilWidgetRightTopbar topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.chat_group_choose_title);
        ListView list = (ListView) findViewById(R.id.lv_group_choose);
        // The empty view shows in place of the list when the user has no groups.
        list.setEmptyView(findViewById(R.id.tv_group_choose_empty));
        groupAdapter = new GroupChooseAdapter(this, roomInviteType);
        list.setAdapter(groupAdapter);
        list.setOnItemClickListener(this);
        loadGroups();
    }

    /**
     * Cleared first so that a second call does not add every group twice.
     */
    private void loadGroups() {
        groupItems.clear();
        for (GroupInfo info : GroupDbUtils.getAllGroups(this).values()) {
            GroupChooseAdapter.GroupItem item = new GroupChooseAdapter.GroupItem();
            item.groupId = info.groupId;
            item.name = info.groupName;
            item.role = info.role;
            // Only the keys of the member map are kept, so the member count is the number of
            // distinct member ids.
            item.memberIds.addAll(info.userInfoMap.keySet());
            item.memberCount = item.memberIds.size();
            groupItems.add(item);
        }
        groupAdapter.setGroups(groupItems);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position the adapter cannot map gives null, and the tap is ignored.
        GroupChooseAdapter.GroupItem item = groupAdapter.getGroup(position);
        if (item == null) {
            return;
        }
        // The chat id joins the group id with the group's stored timestamp, so the same group
        // always maps to the same chat.
        long chatId = ChatUtils.makeLong(item.groupId, GroupDbUtils.getTimestamp(this, item.groupId));
        // Invite mode is checked first: with a non-zero invite type a forward origin is never
        // reached.
        if (roomInviteType != 0) {
            InputDialog dialog = new InputDialog(this, new GroupInviteListener(this, item.groupId, chatId),
                    getString(R.string.chat_room_room_invite_title), null, getString(R.string.chat_room_invite_hint),
                    getString(R.string.cancel), getString(R.string.ok));
            dialog.show();
        } else if (fromType == ContactChooseActivity.FROM_FORWARD) {
            // The chosen chat goes back to the caller in the result intent, and this screen closes
            // without opening the chat.
            Intent data = new Intent();
            data.putExtra(ContactChooseActivity.EXTRA_CHAT_ID, chatId);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, TimelineActivity.class);
            intent.putExtra(TimelineActivity.EXTRA_CHAT_ID, chatId);
            // Tells the timeline it was opened from this chooser; finish() below keeps the chooser
            // off the back stack.
            intent.putExtra(TimelineActivity.EXTRA_FROM_GROUP_CHOOSER, true);
            startActivity(intent);
            finish();
        }
    }
}
