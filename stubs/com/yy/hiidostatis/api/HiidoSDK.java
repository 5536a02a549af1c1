/*
 * Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves. The real
 * SDK uploads usage reports to the maker's statistics server; this one only writes each report to
 * the log under the tag "hiido".
 */
package com.yy.hiidostatis.api;

import android.util.Log;

import com.yy.hiidostatis.defs.obj.Property;

public class HiidoSDK {
    private static final String TAG = "hiido";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    private static void report(String what) {
        Log.i(TAG, what);
    }

    public void reportLogin(long uid) {
        report("login uid=" + uid);
    }

    public void onResume(long uid, String page) {
        report("resume uid=" + uid + " page=" + page);
    }

    public void onPause(String page, PageActionReportOption option) {
        report("pause page=" + page + " option=" + option);
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        report("event uid=" + uid + " id=" + eventId + " label=" + label);
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        report("event uid=" + uid + " id=" + eventId + " label=" + label + " property=" + property);
    }

    public void reportCountEvent(long uid, String eventId, String value) {
        report("count uid=" + uid + " id=" + eventId + " value=" + value);
    }
}
