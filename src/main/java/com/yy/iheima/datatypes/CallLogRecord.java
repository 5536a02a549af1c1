/*
 * Plain data holder for one call-log row plus the contact details joined to it. Its static
 * getCallStatus maps the outcome of an app call to the endReason code stored with the row.
 */
package com.yy.iheima.datatypes;

/**
 * One call of the call log: a row of the calls table (CallLogHelper reads and writes it), joined
 * with the phone-book contact of its number.
 */
public class CallLogRecord {

    public long id;
    public int type;
    public int direction;
    public long date;
    public int duration;
    public boolean isRead;
    /** Why the call ended; the codes CallStatusUtil.getCallEndText shows. */
    public int endReason;
    public int uid;
    /**
     * The chat the call belongs to, stored in the chat_id column.
     */
    public long chatId;
    public int seq;
    public int network;
    public long trafficStat;
    public String cbBillId;
    public String cbFormatPhone;
    public String phone;
    /**
     * Stored in is_put_top; 0 unless the call is pinned.
     */
    public int isPutTop;
    /** The joined contact: the phone-book name, else the user's name. */
    public String name;
    public String headIconUrl;
    public String gender;
    public String remark;
    /** The phone-book contact of the number, 0 or -1 when it is none. */
    public long contactId;
    /** The phone-book type and label of the number, and the contact's lookup key. */
    public int phoneType;
    public String phoneTypeLabel;
    public String lookupKey;
    /** How many numbers the phone-book contact has. */
    public int count;

    /**
     * The end reason of a finished app call: 1 hung up after it was answered, 3 broken by the
     * network, 5 cancelled by the caller, 2 not connected, 4 not answered, 7 refused, 6 missed.
     */
    public static int getCallStatus(boolean outgoing, boolean video, boolean answered, int failCode, boolean hangup) {
        // answered decides first, so outgoing and hangup don't matter then; example: answered with
        // failCode 0 gives 1, with any other failCode 3.
        if (answered) {
            return failCode != 0 ? 3 : 1;
        }
        if (outgoing) {
            if (hangup) {
                return 5;
            }
            // Example: outgoing, not hung up, failCode 0 gives 4; any non-zero failCode gives 2.
            return failCode != 0 ? 2 : 4;
        }
        // Incoming and unanswered: hung up by this side gives 7, otherwise 6.
        return hangup ? 7 : 6;
    }
}
