/*
 * Reads and writes chat messages through the history content provider. On insert and update, a
 * YYMessage becomes a ContentValues row under fixed column names, and cursorToMessage turns rows
 * back into messages by column position. The insertMessageInChat methods first resolve the chat
 * id, and insertMessageIfAbsent then picks a duplicate check depending on whether that id is a
 * group id. Most provider calls catch their exceptions and report failure as -1, null, false, 0 or
 * an empty list, so callers must check return values. The counting methods also add chat ids to a
 * Set the caller passes in while they total message counts.
 */
package com.yy.iheima.content;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.yy.iheima.content.db.InvalidDataException;
import com.yy.iheima.datatypes.YYChat;
import com.yy.iheima.datatypes.YYHistoryItem;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYUnionMessage;
import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.content.HistoryProvider;

public class MessageDbUtils {

	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;

	public static final int STATUS_10 = 10;
	public static final int STATUS_11 = 11;
	public static final int STATUS_12 = 12;
	public static final int STATUS_13 = 13;
	public static final int STATUS_14 = 14;
	public static final int STATUS_15 = 15;
	public static final int STATUS_16 = 16;
	public static final int STATUS_17 = 17;
	public static final int STATUS_18 = 18;

	public static final int QUERY_LIMIT = 20000;

	/**
	 * Columns are read by position 0 to 12, so the cursor must return the full row in this order:
	 * id, chat_id, uid, seq, direction, status, content, path, thumb path, time, prev_seq,
	 * server_seq, total_msgs. The queries here pass a null projection and rely on the provider's
	 * default column order matching it.
	 */
	public static YYMessage cursorToMessage(Cursor cursor) {
		String content = cursor.getString(6);
		// The message object is built from the content text first, so the text decides which
		// message object comes back; the row's columns are then copied onto it.
		YYMessage message = YYMessage.createFromText(content);
		message.id = cursor.getLong(0);
		message.chatId = cursor.getLong(1);
		message.uid = cursor.getInt(2);
		message.seq = cursor.getInt(3);
		message.direction = cursor.getInt(4);
		message.status = cursor.getInt(5);
		message.content = content;
		message.path = cursor.getString(7);
		message.thumbPath = cursor.getString(8);
		message.time = cursor.getLong(9);
		message.prevSeq = cursor.getInt(10);
		message.serverSeq = cursor.getInt(11);
		message.totalMsgs = cursor.getInt(12);
		return message;
	}

	/**
	 * 插入一条新的记录,info中的_id会被设置为插入对应的id,id为-1表示插入失败
	 */
	public static long insertMessage(Context context, YYMessage info) {
		// A chat id of 0 is rejected before any row is built, so a caller gets an exception rather
		// than a row with no chat.
		if (info.chatId == 0) {
			throw new IllegalArgumentException("Chat id must not be 0!");
		}
		ContentValues cv = new ContentValues();
		cv.put("chat_id", info.chatId);
		cv.put("uid", info.uid);
		cv.put("seq", info.seq);
		cv.put("direction", info.direction);
		cv.put("status", info.status);
		cv.put("content", info.content);
		// The path field is stored under the shared_2 column; every writer in this class uses that
		// same key, and cursorToMessage reads it back at position 7.
		cv.put("shared_2", info.path);
		cv.put("thumb_path", info.thumbPath);
		cv.put("time", info.time);
		cv.put("prev_seq", info.prevSeq);
		cv.put("server_seq", info.serverSeq);
		cv.put("total_msgs", info.totalMsgs);
		// The same -1 result covers both a provider exception and a null returned uri.
		long id = -1;
		Uri uri = null;
		try {
			uri = context.getContentResolver().insert(HistoryProvider.messagesUri, cv);
		} catch (Exception e) {
			return id;
		}
		if (uri == null) {
			return id;
		}
		// The new row id is taken from the last segment of the returned uri and written back to
		// info.id, so later calls such as updateMessageStatus can address this row.
		id = ContentUris.parseId(uri);
		info.id = id;
		return id;
	}

	/**
	 * 如果UID,SEQ或UID,TIME的值都不存在的话,就插入新的MessageInfo,并将info中的_id值设为插入后的id<br>
	 * 如果UID,SEQ或UID,TIME重复了,就不插入,id为-1,表示插入失败
	 */
	public static long insertMessageIfAbsent(Context context, YYMessage info) {
		if (info.chatId == 0) {
			throw new IllegalArgumentException("Chat id must not be 0!");
		}
		long id = -1;
		boolean isExsits = false;
		// Group chats treat a message as a duplicate when time and uid match; other chats use seq
		// and uid. For example, in a one-to-one chat, a second message with seq 7 from uid 100 is
		// skipped even if its time differs.
		if (ChatUtils.isGroupChatId(info.chatId)) {
			isExsits = existsByTimeAndUid(context, info);
		} else {
			isExsits = existsBySeqAndUid(context, info);
		}
		// When a duplicate is found, nothing is written, the result stays -1 and info.id is left
		// unchanged.
		if (!isExsits) {
			ContentValues cv = new ContentValues();
			cv.put("chat_id", info.chatId);
			cv.put("uid", info.uid);
			cv.put("seq", info.seq);
			cv.put("direction", info.direction);
			cv.put("status", info.status);
			cv.put("content", info.content);
			cv.put("shared_2", info.path);
			cv.put("thumb_path", info.thumbPath);
			cv.put("time", info.time);
			cv.put("prev_seq", info.prevSeq);
			cv.put("server_seq", info.serverSeq);
			cv.put("total_msgs", info.totalMsgs);
			Uri uri;
			try {
				uri = context.getContentResolver().insert(HistoryProvider.messagesUri, cv);
				if (uri == null) {
					return id;
				}
			} catch (Exception e) {
				return id;
			}
			id = ContentUris.parseId(uri);
			info.id = id;
		}
		return id;
	}

	public static void updateMessage(Context context, YYMessage info) {
		// A null context returns quietly, but a chat id of 0 still throws.
		if (context == null) {
			return;
		}
		if (info.chatId == 0) {
			throw new IllegalArgumentException("Chat id must not be 0!");
		}
		ContentValues cv = new ContentValues();
		cv.put("chat_id", info.chatId);
		cv.put("uid", info.uid);
		cv.put("seq", info.seq);
		cv.put("direction", info.direction);
		cv.put("status", info.status);
		cv.put("content", info.content);
		cv.put("shared_2", info.path);
		cv.put("thumb_path", info.thumbPath);
		cv.put("time", info.time);
		cv.put("prev_seq", info.prevSeq);
		cv.put("server_seq", info.serverSeq);
		cv.put("total_msgs", info.totalMsgs);
		Uri uri = null;
		// The row is addressed by info.id. If an earlier insert failed and left the id at -1, no
		// row matches, ret is 0 and only a warning is logged.
		uri = ContentUris.withAppendedId(HistoryProvider.messagesUriSlash, info.id);
		int ret = 0;
		try {
			ret = context.getContentResolver().update(uri, cv, null, null);
		} catch (Exception e) {
			return;
		}
		if (ret <= 0) {
			BigoLog.warn("bigo-database", "MessageUtils.update failed, ret:" + ret + ",msg:" + info);
		}
	}

	public static void updateMessageStatus(Context context, YYMessage info, int status) {
		if (context == null) {
			return;
		}
		if (info.chatId == 0) {
			throw new IllegalArgumentException("Chat id must not be 0");
		}
		// -1 is the sentinel that insertMessage returns on failure, so a message whose insert
		// failed cannot have its status updated.
		if (info.id == -1) {
			throw new IllegalArgumentException("insert fail in previous");
		}
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		Uri uri = null;
		uri = ContentUris.withAppendedId(HistoryProvider.messagesUriSlash, info.id);
		// This call has no try block, so provider exceptions reach the caller.
		int ret = context.getContentResolver().update(uri, cv, null, null);
		if (ret <= 0) {
			BigoLog.warn("bigo-database", "MessageUtils status update fail, ret:" + ret + ", msg:" + info);
		}
	}

	/**
	 * 查看uid与seq是否已经存在数据库中了<br>
	 * uid和seq都相等则认为已经存在
	 * 
	 * @param message 待检查的消息
	 * @return true: 已存在<br>
	 *         false: 不存在
	 */
	private static boolean existsBySeqAndUid(Context context, YYMessage message) {
		Cursor c = null;
		try {
			// If the query throws, c stays null and the message counts as not existing, so the
			// insert goes ahead.
			c = context.getContentResolver().query(HistoryProvider.messagesUri, null, "seq = ? AND uid = ?", new String[] { String.valueOf(message.seq), String.valueOf(message.uid) }, null);
		} catch (Exception e) {}
		boolean exists = c != null && c.getCount() != 0;
		if (c != null) {
			c.close();
		}
		return exists;
	}

	/**
	 * 查看time与uid相同的记录是否已经存在数据库中了<br>
	 * time和uid都相等则认为已经存在
	 * 
	 * @param message 待检查的消息
	 * @return true: 已存在<br>
	 *         false: 不存在
	 */
	private static boolean existsByTimeAndUid(Context context, YYMessage message) {
		// A YYUnionMessage is never reported as a duplicate, so group union messages are always
		// inserted.
		if (message instanceof YYUnionMessage) { // YYUnionMessage 不做判重
			return false;
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(HistoryProvider.messagesUri, null, "time = ? AND uid = ?", new String[] { String.valueOf(message.time), String.valueOf(message.uid) }, null);
		} catch (Exception e) {}
		boolean exists = c != null && c.getCount() != 0;
		if (c != null) {
			c.close();
		}
		return exists;
	}

	public static boolean existsByTimeAndUidValues(Context context, int uid, long time) {
		// Takes uid and time as plain values; unlike the private checks, it lets query exceptions
		// reach the caller.
		Cursor c = context.getContentResolver().query(HistoryProvider.messagesUri, null, "time = ? AND uid = ?", new String[] { String.valueOf(time), String.valueOf(uid) }, null);
		boolean exists = c != null && c.getCount() != 0;
		if (c != null) {
			c.close();
		}
		return exists;
	}

	public static boolean hasMessageOfType(Context context, long chatId, int uid, long seq, long time) {
		// Outside group chats this returns false without querying.
		if (!ChatUtils.isGroupChatId(chatId)) {
			return false;
		}
		// seq is narrowed to int before it is turned into a query argument; a value beyond the int
		// range wraps and will not match its stored value.
		int curSeq = (int) seq;
		Cursor c = null;
		try {
			// The sort string also carries a limit, so only the 10 newest matching rows by _id are
			// examined.
			c = context.getContentResolver().query(
					HistoryProvider.messagesUri,
					null,
					"chat_id = ? AND seq = ? AND time = ? AND uid = ? ",
					new String[] { String.valueOf(chatId), String.valueOf(curSeq), String.valueOf(time), String.valueOf(uid) },
					"_id DESC limit 10");
		} catch (Exception e) {}
		boolean ret = false;
		if (c != null) {
			while (c.moveToNext()) {
				YYMessage info = cursorToMessage(c);
				// The result is true only when one of those rows has content of message type 4.
				if (YYMessage.getMessageType(info.content) == 4) {
					ret = true;
					break;
				}
			}
			c.close();
		}
		return ret;
	}

	/**
	 * 删除HistoryItem对应的消息
	 */
	public static void deleteHistoryItem(Context context, YYHistoryItem info) throws RemoteException, OperationApplicationException, InvalidDataException {
		if (context == null) {
			return;
		}
		if (info.chatId == 0) {
			throw new IllegalArgumentException("Chat id must not be 0!");
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation opShow = ContentProviderOperation.newDelete(ContentUris.withAppendedId(HistoryProvider.messagesUriSlash, info.id)).build();
		ops.add(opShow);
		try {
			// The single delete goes through a batch, and any failure is caught here.
			context.getContentResolver().applyBatch("sg.bigo.provider.history", ops);
		} catch (Exception e) {}

	}

	/**
	 * 根据消息id删除数据库中对应的消息
	 */
	public static void deleteMessageById(Context context, long id) {
		if (context == null) return;
		// An id of 0 is ignored and nothing is deleted.
		if (id == 0) return;
		try {
			context.getContentResolver().delete(ContentUris.withAppendedId(HistoryProvider.messagesUriSlash, id), null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除某个聊天对应的全部消息
	 */
	public static void deleteMessagesByChatId(Context context, long chatId) {
		if (context == null) return;
		try {
			context.getContentResolver().delete(HistoryProvider.messagesUri, "chat_id = ?", new String[] { String.valueOf(chatId) });
		} catch (Exception e) {
		}
	}

	public static long insertMessageInChat(Context context, YYMessage info, long toId) throws RemoteException, OperationApplicationException {
		// A group id is already a chat id and is used as is. Otherwise the chat is looked up or
		// created from toId and its low int, and its chatId replaces the message's chatId.
		if (ChatUtils.isGroupChatId(toId)) {
			info.chatId = toId;
			return insertMessageIfAbsent(context, info);
		} else {
			YYChat chatInfo = ChatUtils.getOrCreateChat(context, toId, ChatUtils.getLowInt(toId));
			if (chatInfo == null) {
				throw new IllegalStateException("Create chat failed!");
			}
			info.chatId = chatInfo.chatId;
			return insertMessageIfAbsent(context, info);
		}
	}

	/**
	 * 插入一条新的消息,不进行重复性判断
	 */
	public static long insertMessageInChatDirect(Context context, YYMessage info, long toId) throws RemoteException, OperationApplicationException {
		if (ChatUtils.isGroupChatId(toId)) {
			info.chatId = toId;
			return insertMessage(context, info);
		} else {
			YYChat chatInfo = ChatUtils.getOrCreateChat(context, toId, ChatUtils.getLowInt(toId));
			if (chatInfo == null) {
				throw new IllegalStateException("Create chat failed!");
			}
			info.chatId = chatInfo.chatId;
			return insertMessage(context, info);
		}
	}

	/**
	 * 批量插入聊天内容<br>
	 * 不进行重复性判断
	 */
	public static void batchInsertMessages(Context context, Collection<YYMessage> infos, long toId) throws RemoteException, OperationApplicationException {
		// A null or empty collection does nothing. Each row takes its chat id from its own
		// message, so callers must set chatId on every message beforehand.
		if (infos != null && infos.size() > 0) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation opShow = null;
			Iterator<YYMessage> it = infos.iterator();
			YYMessage info = null;
			while (it.hasNext()) {
				info = it.next();
				opShow = ContentProviderOperation.newInsert(HistoryProvider.messagesUri)
						.withValue("chat_id", info.chatId)
						.withValue("uid", info.uid)
						.withValue("seq", info.seq)
						.withValue("direction", info.direction)
						.withValue("status", info.status)
						.withValue("content", info.content)
						.withValue("shared_2", info.path)
						.withValue("thumb_path", info.thumbPath)
						.withValue("time", info.time)
						.withValue("prev_seq", info.prevSeq)
						.withValue("server_seq", info.serverSeq)
						.withValue("total_msgs", info.totalMsgs)
						.build();
				ops.add(opShow);
			}
			try {
				// All inserts go to the provider as one batch; an exception is caught and nothing
				// is reported back.
				context.getContentResolver().applyBatch("sg.bigo.provider.history", ops);
			} catch (Exception e) {}
		}
	}

	/**
	 * 插入一条消息,不会检查是否之前已经存在(会覆盖),注意慎重使用
	 */
	public static void replaceMessage(Context context, YYMessage info) {
		if (context == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("chat_id", info.chatId);
		cv.put("uid", info.uid);
		cv.put("seq", info.seq);
		cv.put("direction", info.direction);
		cv.put("status", info.status);
		cv.put("content", info.content);
		cv.put("shared_2", info.path);
		cv.put("thumb_path", info.thumbPath);
		cv.put("time", info.time);
		cv.put("prev_seq", info.prevSeq);
		cv.put("server_seq", info.serverSeq);
		cv.put("total_msgs", info.totalMsgs);
		// This key is sent along with the row values and carries the insert-or-replace request to
		// the provider.
		cv.put("__sql_insert_or_replace__", true);
		try {
			context.getContentResolver().insert(HistoryProvider.messagesUri, cv);
		} catch (Exception e) {}
	}

	/**
	 * 根据消息id获取数据库中对应的消息
	 */
	public static YYMessage getMessageById(Context context, long id) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(HistoryProvider.messagesUri, null, "_id = ?", new String[] { String.valueOf(id) }, null);
		} catch (Exception e) {}
		// A failed query (null cursor) and a query with no match both give null.
		if (c != null) {
			YYMessage info = null;
			if (c.moveToFirst()) {
				info = cursorToMessage(c);
			}
			c.close();
			return info;
		}
		return null;
	}

	/**
	 * 根据chatId获取数据库中对应的第一条消息
	 */
	public static YYMessage getFirstMessageByChatId(Context context, long chatId) {
		Cursor c = null;
		try {
			// No sort order is given, so the first message is whichever row the provider returns
			// first.
			c = context.getContentResolver().query(HistoryProvider.messagesUri, null, "chat_id = ?", new String[] { String.valueOf(chatId) }, null);
		} catch (Exception e) {}
		if (c != null) {
			YYMessage info = null;
			if (c.moveToFirst()) {
				info = cursorToMessage(c);
			}
			c.close();
			return info;
		}
		return null;
	}

	/**
	 * 获取处理中的消息
	 */
	public static List<YYMessage> getPendingMessages(Context context) {
		List<YYMessage> list = new ArrayList<YYMessage>();
		Cursor c = null;
		int dir = 0;
		// These are the values 10, 2 and 1 matched against status, combined with direction 0.
		int[] status = { TYPE_10, TYPE_2, TYPE_1 };
		try {
			c = context.getContentResolver()
					.query(HistoryProvider.messagesUri,
							null,
							"direction = ? AND status in (?,?,?) ",
							new String[] { String.valueOf(dir), String.valueOf(status[0]), String.valueOf(status[1]), String.valueOf(status[2]) }, null);
		} catch (Exception e) {}
		if (c != null) {
			// moveToFirst guards the do/while, so an empty cursor gives an empty list rather than
			// reading a missing row.
			if (c.moveToFirst()) {
				do {
					YYMessage info = cursorToMessage(c);
					list.add(info);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}

	/**
	 * 获取该聊天中status为8的消息的totalMsgs相加的结果
	 */
	public static int sumTotalMsgsByChatId(final Context context, long chatId) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					HistoryProvider.messagesUri,
					null,
					"chat_id = ? AND status = ? ",
					new String[] { String.valueOf(chatId), String.valueOf(TYPE_8) },
					null);
		} catch (Exception e) {}
		int ret = 0;
		// A new cursor sits before the first row, so isAfterLast is false even when empty, and
		// moveToNext from there visits every row. For example, status-8 rows with total_msgs 3 and
		// 5 give 8.
		if (c != null && !c.isAfterLast()) {
			final int colTotalMsg = c.getColumnIndex("total_msgs");
			while (c.moveToNext()) {
				ret += c.getInt(colTotalMsg);
			}
		}
		if (c != null) {
			c.close();
		}
		return ret;
	}

	/**
	 * 获取所有status为8的记录对应的chatId，以及这些记录的消息数之和
	 * 
	 * @param set
	 *            该参数值用于保存各个chatId的集合
	 * @return 各个chatId的消息数之和
	 */
	public static int countPendingMessages(final Context context, final Set<Long> set) {
		int result = 0;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(HistoryProvider.messagesUri,
					new String[] { "chat_id", "content", "total_msgs" },
					"status = ? ",
					new String[] { String.valueOf(TYPE_8) },
					null);
		} catch (Exception e) {}
		if (c != null && !c.isAfterLast()) {
			// The result starts as the number of status-8 rows, and each row whose content is of
			// type TYPE_9 adds totalMsgs - 1. For example, two rows, one of type 9 with total_msgs
			// 4, give 2 + 3 = 5.
			result = c.getCount();
			final int colChatId = c.getColumnIndex("chat_id");
			final int colContent = c.getColumnIndex("content");
			final int colTotalMsgs = c.getColumnIndex("total_msgs");
			while (c.moveToNext()) {
				long chatId = c.getLong(colChatId);
				// Each row's chat id is added to the caller's set; repeated ids collapse into one
				// entry.
				set.add(chatId);
				int totalMsgs = c.getInt(colTotalMsgs);
				String content = c.getString(colContent);
				if (YYMessage.getMessageType(content) == TYPE_9) {
					result += (totalMsgs - 1);
				}
			}
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	/**
	 * 获取所有未读消息计数
	 */
	public static int countAllMessages(final Context context, final Set<Long> set) {
		int result = 0;
		Cursor c = null;
		try {
			// The unread-count uri is queried with no projection, so its rows must include the
			// chat_id, content and total_msgs columns read below.
			c = context.getContentResolver()
					.query(HistoryProvider.unreadCountUri,
							null,
							null,
							null
					,
							null);
		} catch (Exception e) {}
		if (c != null && !c.isAfterLast()) {
			result = c.getCount();
			final int colChatId = c.getColumnIndex("chat_id");
			final int colContent = c.getColumnIndex("content");
			final int colTotalMsgs = c.getColumnIndex("total_msgs");
			while (c.moveToNext()) {
				long chatId = c.getLong(colChatId);
				set.add(chatId);
				int totalMsgs = c.getInt(colTotalMsgs);
				String content = c.getString(colContent);
				// Unlike countPendingMessages, a type-9 row adds to the result only when totalMsgs
				// exceeds 1, so a count of 0 or 1 never lowers the total.
				if (YYMessage.getMessageType(content) == TYPE_9 && totalMsgs > 1) {
					result += (totalMsgs - 1);
				}
			}
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	/**
	 * 删除所有的聊天消息
	 */
	public static void deleteAllMessages(Context context) {
		if (context == null) return;
		try {
			context.getContentResolver().delete(HistoryProvider.messagesUri, null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 修改一条记录的的content值
	 */
	public static void updateMessageContent(Context context, long msgId, String content) {
		if (context == null) {
			return;
		}
		ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
		// Only the content column of the row with this id is changed.
		list.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(HistoryProvider.messagesUriSlash, msgId)).withValue("content", content).build());

		try {
			// Only these two checked exceptions are caught and printed; any other exception from
			// the provider reaches the caller.
			context.getContentResolver().applyBatch("sg.bigo.provider.history", list);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取该会话下最后一条消息的时间
	 */
	public static long getLatestMessageTime(Context context, long chatId) {
		if (context == null) return 0;

		long ret = 0;
		// The sort string limits the result to the single newest row, so the loop leaves ret at
		// that row's time, or at 0 when the chat has no messages.
		Cursor cursorShow = context.getContentResolver().query(HistoryProvider.messagesUri,
				null,
				"chat_id = ? ",
				new String[] { String.valueOf(chatId) },
				"time DESC limit 1");
		if (cursorShow != null && !cursorShow.isAfterLast()) {
			final int time = cursorShow.getColumnIndex("time");
			while (cursorShow.moveToNext()) {
				ret = cursorShow.getLong(time);
			}
		}
		if (cursorShow != null) {
			cursorShow.close();
		}
		return ret;
	}
}
