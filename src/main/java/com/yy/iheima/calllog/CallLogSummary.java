/*
 * A plain data holder. record is typed Object, so readers cast it, as CallLogMenuAction does.
 */
package com.yy.iheima.calllog;

/**
 * One line of the recents list: the newest call of a chat or a number (content.CallLogHelper
 * builds it from the head query) with the count of its unread missed calls.
 */
public class CallLogSummary {
    /** The newest call, a CallLogRecord. */
    public Object record;
    public long date;
    /**
     * Zero means no unread missed calls.
     */
    public int unreadCount;
    /** The formatted phone of the call, or the number as typed in a search result. */
    public String phone;
}
