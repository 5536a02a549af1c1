/*
 * Feeds SMS text from two sources into one listener. getReceiver builds a broadcast receiver that
 * joins the parts of an incoming message, and SmsContentObserver reads the newest inbox row on
 * each change. Both go through deliver, which sets mHandled after the first message the listener
 * accepts and ignores everything after it. setHandled, setActive and setAutoReadEnabled all write
 * that same flag, so any of them can stop or restart the reading. Nothing here registers the
 * receiver or the observer.
 */
package com.yy.iheima.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;

/**
 * Watches incoming SMS (the broadcast and the SMS inbox) for the verification code and hands
 * each message to the listener, until the listener has taken one (or the screen turns the
 * reading off again, on a resend).
 */
class SmsObserverHelper {

    interface SmsResultListener {
        /** Returns true when the message held the code. */
        boolean onSmsReceived(String body, long time);
    }

    /**
     * Inbox of the SMS content provider; reading it needs SMS read access.
     */
    static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final Context mContext;
    private SmsResultListener mListener;
    /** Set once a message gave the code, so later messages are ignored. */
    private boolean mHandled;

    SmsObserverHelper(Context context) {
        mContext = context;
    }

    void setListener(SmsResultListener listener) {
        mListener = listener;
    }

    /** Whether a code was taken already (true stops the reading). */
    void setHandled(boolean handled) {
        mHandled = handled;
    }

    /**
     * Same effect as setHandled: true stops the reading and false resumes it.
     */
    void setActive(boolean handled) {
        setHandled(handled);
    }

    /** false starts reading again, as after a resend; true stops it. */
    void setAutoReadEnabled(boolean stopped) {
        setHandled(stopped);
    }

    boolean isHandled() {
        return mHandled;
    }

    /** Passes one message on unless a code was taken already. */
    boolean deliver(String body, long time) {
        // Nothing is delivered after a code was taken, without a listener, or for a null body.
        if (mHandled || mListener == null || body == null) {
            return false;
        }
        if (mListener.onSmsReceived(body, time)) {
            mHandled = true;
        }
        // Returns true only when this message gave the code, because an earlier success has
        // already returned false above.
        return mHandled;
    }

    BroadcastReceiver getReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // A multi-part SMS arrives as several PDUs in the "pdus" extra.
                Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
                if (pdus == null) {
                    return;
                }
                StringBuilder body = new StringBuilder();
                long time = 0;
                for (Object pdu : pdus) {
                    // The "format" extra tells createFromPdu whether the PDU is 3GPP or 3GPP2.
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
                    if (msg != null) {
                        body.append(msg.getMessageBody());
                        // Parts are appended in order, and the time kept is that of the last
                        // parsed part; it stays 0 if no part parsed, and SmsCodeListener skips its
                        // time check for 0.
                        time = msg.getTimestampMillis();
                    }
                }
                deliver(body.toString(), time);
            }
        };
    }

    BroadcastReceiver getSmsReceiver() {
        return getReceiver();
    }

    /** Reads the newest inbox message whenever the SMS store changes. */
    class SmsContentObserver extends ContentObserver {
        SmsContentObserver() {
            // The handler on the main looper makes onChange run on the main thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mHandled) {
                return;
            }
            Cursor c = null;
            try {
                // Sorted by date descending, so the first row is the newest message, and only that
                // one is checked.
                c = mContext.getContentResolver().query(SMS_INBOX, new String[] {"body", "date"}, null, null,
                        "date desc");
                if (c != null && c.moveToFirst()) {
                    // Column 0 is body and column 1 is date, in the projection's order.
                    deliver(c.getString(0), c.getLong(1));
                }
            } catch (RuntimeException e) {
                // no access to the SMS store
            } finally {
                // The cursor is closed even when the query or the listener throws.
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
