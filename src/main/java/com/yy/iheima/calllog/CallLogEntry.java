/*
 * A plain holder of one call's fields, filled and read directly.
 */
package com.yy.iheima.calllog;

/**
 * One call of the phone's own call log (CallUtils.getCallLogs reads them).
 */
public class CallLogEntry {
    public long id;
    public String number;
    public long date;
    public long duration;
    public int type;
}
