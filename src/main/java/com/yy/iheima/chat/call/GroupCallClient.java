/*
 * Process-wide singleton between group call screens and GroupController. Screens register a
 * GroupStateCallback per chat id, and fetchGroupInfo attaches a GroupEventForwarder to a Group,
 * which routes that group's events back to the callback registered under its id. The two maps are
 * the shared state that the forwarders read. removeGroupCallback clears the callback and detaches
 * every forwarder on groups with that id. Registering a callback and subscribing a group are
 * separate steps, and events for an id with no callback are dropped.
 */
package com.yy.iheima.chat.call;

import android.content.Context;

import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupEventListener2;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;
import com.yy.sdk.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 群通话客户端，提供对 GroupController 的封装
 * 群通话时群的订阅查询通过此类来进行
 */

public class GroupCallClient implements GroupEventListener2 {
	public static final String TAG = "GroupClientImpl";
	
	/**
	 * Created lazily under the class lock; the context from the first caller is kept for the life
	 * of the process, and later context arguments are ignored.
	 */
	private static volatile GroupCallClient instance = null;

	private GroupCallClient(Context context) {
		this.context = context;
		// The client registers itself with the controller once, at construction, so controller
		// events reach it for as long as it lives.
		GroupController.getInstance(this.context).addListener(this);
	}
	
	public synchronized static GroupCallClient getInstance(Context context) {
		if(instance == null) {
			instance = new GroupCallClient(context);
		}
		return instance;
	}
	
	public void addGroupCallback(long chatId, GroupCallClient.GroupStateCallback callback) {
		Logger.i(TAG, "addGroupCallBack chatId:" + chatId);
		// Holds one callback per chat id; registering again for the same id replaces the earlier
		// callback.
		callbacks.put(chatId, callback);
	}

	public void refreshGroup(Group group) {
		if(group != null) {
			group.sync();
		}
	}
	
	/**
	 * A null group is logged and ignored; otherwise the group is subscribed so its events reach
	 * the callback registered under its id.
	 */
	public void fetchGroupInfo(Group group) {
		if (group == null) {
			Logger.e(TAG, "fetchGroupInfo return for group is null.");
			return;
		}
		subscribeGroup(group);
	}
	
	/**
	 * 根据 Id 返回 Group 对象。
	 */
	public Group getGroup(long chatId) {
		return GroupController.getInstance(context).getGroup(chatId);
	}
	
	public void setEventListener() {
		Logger.i(TAG, "setEventListener");
		GroupController.getInstance(context).setEventListener();
	}
	
	public void removeGroupCallback(long chatId) {
		Logger.i(TAG, "removeGroupCallBack chatId:" + chatId);
		callbacks.remove(chatId);
		// The groups already subscribed are searched, since getGroup would create and subscribe one.
		for (Iterator<Map.Entry<Group, EmptyGroupListener>> it = groupListeners.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Group, EmptyGroupListener> entry = it.next();
			if (entry.getKey().getGroupId() == chatId) {
				entry.getKey().removeGroupListener(entry.getValue());
				it.remove();
			}
		}
	}

	/**
	 * 当群成员列表做了修改后触发
	 */
	@Override
	public void onMembersChanged(long[] cids, String[] memberNames, int[] memberLevels) {
	}

	/**
	 * 当前客户端已经加群，触发
	 */
	@Override
	public void onGroupJoined(final Group group) {
	}
	
	/**
	 * 当前客户端已经退群，触发
	 * 
	 */
	@Override
	public void onGroupLeft(Group group) {
	}
	
	/**
	 * 群名称发生了变更
	 * 
	 * @param name 新名称
	 */
	@Override
	public void onGroupNameChanged(final String name) {
	}

	public static interface GroupStateCallback {
		void onGroupMembersChanged(long[] cids, String[] memberNames, int[] memberLevels);
		void onGroupUpdated(final Group group, boolean selfChanged, int uid);
		void onGroupStateChanged(final Group.GroupState state);
		void onGroupError(int resCode);
	}
	
	
	/**
	 * Looked up by GroupEventForwarder on every group event, keyed by chat id.
	 */
	HashMap<Long, GroupCallClient.GroupStateCallback> callbacks = new HashMap<Long, GroupCallClient.GroupStateCallback>(); // <chatId, callback>
	/**
	 * Records which forwarder was attached to each group so removeGroupCallback can detach it
	 * later.
	 */
	HashMap<Group, EmptyGroupListener> groupListeners = new HashMap<Group, EmptyGroupListener>();
	private Context context;
	
	private void subscribeGroup(final Group group) {
		GroupEventForwarder forwarder = new GroupEventForwarder(this);
		group.addGroupListener(forwarder);
		groupListeners.put(group, forwarder);
    }
}
