/*
 * Keeps a list of pending requests, each a Runnable that sends its packet and reposts itself on
 * the main looper. A response uri passed to onReceived, or reset, removes entries and cancels
 * their timers. run checks membership under the list's lock before every send, so a removed
 * request stops even if a post is already queued.
 */
package com.yy.sdk.protocol;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sends requests over a Linkd and sends each again, RESEND_INTERVAL apart, until a packet of its
 * response uri arrives (onReceived) or it has gone out MAX_SENDS times.
 */
public class ProtocolSender {
    public static final int RESEND_INTERVAL = 5000;
    public static final int MAX_SENDS = 3;

    private final Linkd linkd;
    /**
     * Resends run on the main thread whichever thread called send.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Pending> pending = new ArrayList<>();

    public ProtocolSender(Linkd linkd) {
        this.linkd = linkd;
    }

    public void send(ByteBuffer packet, int resUri) {
        // Added before the first run so that run's membership check passes.
        Pending p = new Pending(packet, resUri);
        synchronized (pending) {
            pending.add(p);
        }
        p.run();
    }

    /** A packet of uri arrived: the oldest request waiting for it is done. */
    public void onReceived(int uri) {
        synchronized (pending) {
            for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
                Pending p = it.next();
                // The list is in insertion order, so the first match is the oldest request waiting
                // for this uri.
                if (p.resUri == uri) {
                    it.remove();
                    handler.removeCallbacks(p);
                    return;
                }
            }
        }
    }

    /** Drops every waiting request, as when the connection is closed. */
    public void reset() {
        synchronized (pending) {
            for (Pending p : pending) {
                handler.removeCallbacks(p);
            }
            pending.clear();
        }
    }

    private class Pending implements Runnable {
        final ByteBuffer packet;
        final int resUri;
        int sends;

        Pending(ByteBuffer packet, int resUri) {
            this.packet = packet;
            this.resUri = resUri;
        }

        @Override
        public void run() {
            synchronized (pending) {
                // The request may have been answered or reset between posting and running.
                if (!pending.contains(this)) {
                    return;
                }
                // With MAX_SENDS 3, it sends at 0, 5 and 10 seconds; the run at 15 seconds removes
                // it without sending.
                if (sends >= MAX_SENDS) {
                    pending.remove(this);
                    return;
                }
                sends++;
            }
            // A duplicate leaves the stored packet's position untouched for the next resend; the
            // order is set because duplicate() returns a big-endian buffer.
            linkd.send(packet.duplicate().order(ByteOrder.LITTLE_ENDIAN));
            // Reposts after each send; removeCallbacks in onReceived or reset cancels the post.
            handler.postDelayed(this, RESEND_INTERVAL);
        }
    }
}
