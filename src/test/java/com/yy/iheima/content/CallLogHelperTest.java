/*
 * Checks that CallLogHelper gives one summary row per caller. Three missed calls from two numbers
 * are stored through CallLogHelper.insertCallLog, and the test polls the main looper until a
 * listener callback holds two rows. It then checks their order, dates and unread counts from
 * getCallLogs().
 */
package com.yy.iheima.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yy.iheima.calllog.CallLogSummary;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.datatypes.CallLogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log screen gets one row per caller, newest first, with the unread calls counted, and
 * hears of a new call as it is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogHelperTest {

    /**
     * Only the number and date change between calls. The same number goes into both cbFormatPhone
     * and phone.
     */
    private static CallLogRecord missedCall(String phone, long date) {
        CallLogRecord r = new CallLogRecord();
        r.type = 2;
        r.date = date;
        r.endReason = 6;
        r.cbFormatPhone = phone;
        r.phone = phone;
        return r;
    }

    @Test
    public void callsAreSummedUpPerCaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContactDatabase.init(context);
        CallLogHelper helper = new CallLogHelper();
        helper.init(context);
        final List<List<CallLogSummary>> heard = new ArrayList<List<CallLogSummary>>();
        helper.addListener(new CallLogHelper.CallLogListener() {
            @Override
            public void onCallLogsLoaded(List<CallLogSummary> logs) {
                heard.add(logs);
            }
        });

        // The first number calls at 100 and 200, the second at 150. So the first number's row
        // comes first with date 200, since 200 > 150, and it counts 2 unread calls.
        CallLogHelper.insertCallLog(context, missedCall("8613800138000", 100));
        CallLogHelper.insertCallLog(context, missedCall("8613800138000", 200));
        CallLogHelper.insertCallLog(context, missedCall("8613900139000", 150));
        // Up to 100 rounds of 20 ms, each idling the main looper, until the latest list holds both
        // callers.
        for (int i = 0; i < 100 && (heard.isEmpty() || heard.get(heard.size() - 1).size() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(helper.isLoaded());
        List<CallLogSummary> logs = helper.getCallLogs();
        assertEquals(2, logs.size());
        assertEquals("8613800138000", logs.get(0).phone);
        assertEquals(200, logs.get(0).date);
        assertEquals(2, logs.get(0).unreadCount);
        assertEquals(1, logs.get(1).unreadCount);
    }
}
