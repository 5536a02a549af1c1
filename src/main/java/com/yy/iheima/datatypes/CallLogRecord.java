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
    public long chatId;
    public int seq;
    public int network;
    public long trafficStat;
    public String cbBillId;
    public String cbFormatPhone;
    public String phone;
    public int isPutTop;
    public String contactName;
    public String contactPhone;
    public String contactDisplay;
    public String contactAlias;
    public long contactId;
    public int contactTypeValue;
    public String contactPhotoUrl;
    public String contactPhotoPath;
    public int contactFlag;

    /**
     * The end reason of a finished app call: 1 hung up after it was answered, 3 broken by the
     * network, 5 cancelled by the caller, 2 not connected, 4 not answered, 7 refused, 6 missed.
     */
    public static int getCallStatus(boolean outgoing, boolean video, boolean answered, int failCode, boolean hangup) {
        if (answered) {
            return failCode != 0 ? 3 : 1;
        }
        if (outgoing) {
            if (hangup) {
                return 5;
            }
            return failCode != 0 ? 2 : 4;
        }
        return hangup ? 7 : 6;
    }
}
