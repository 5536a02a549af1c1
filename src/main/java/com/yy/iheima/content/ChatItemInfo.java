/*
 * Plain data holder for one chat record. Public fields carry its type, status, owner, text parts
 * and bit flags, the two constructors fill the two common subsets of fields, and addFlag merges
 * bits into flagBits.
 */
package com.yy.iheima.content;

/**
 * 聊天Chat记录
 */
public class ChatItemInfo {
	/**
	 * Each FLAG value is a single distinct bit, so several can be OR-ed together into flagBits
	 * without overlapping.
	 */
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_256 = 256;
	public static final int FLAG_1024 = 1024;

	public static final int MASK_2 = 2;
	public static final int MASK_4 = 4;
	public static final int MASK_8 = 8;
	public static final int MASK_16 = 16;
	public static final int MASK_32 = 32;
	public static final int MASK_64 = 64;


	public short flags;
	public short level;
	public short mask;
	public float score;
	/**
	 * 记录的类型
	 */
	public int type;
	public int uid;
	public int count;
	public long chatId;
	public long id;
	/**
	 * 记录的状态
	 */
	public int status;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 摘要信息
	 */
	public String summary;
	/**
	 * 实际内容
	 */
	public String content;
	/**
	 * 标签信息
	 */
	public String label;
	/**
	 * bit位flag
	 */
	public short flagBits;
	/**
	 * 扩展信息
	 */
	public String extra;
	/** The uid an order belongs to (the uid column of orderhistory). */
	public int ownerUid;

	public ChatItemInfo() {
	}

	/**
	 * Only these five fields are set; title, summary, label and extra stay null, and flagBits
	 * stays 0.
	 */
	public ChatItemInfo(int type, long chatId, String content, int uid, int status) {
		this.type = type;
		this.chatId = chatId;
		this.content = content;
		this.uid = uid;
		this.status = status;
	}

	/**
	 * Fills only the text fields and chatId; type, uid and status keep their default of 0.
	 */
	public ChatItemInfo(long chatId, String title, String content, String summary) {
		super();
		this.chatId = chatId;
		this.title = title;
		this.summary = summary;
		this.content = content;
	}

	public void addFlag(int value) {
		// Bits are merged only when the FLAG_1 bit is part of the value: addFlag(3) sets bits 1
		// and 2, but addFlag(2) changes nothing, because 2 & 1 is 0.
		if ((value & FLAG_1) > 0) flagBits |= value;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getChatId() {
		return chatId;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
