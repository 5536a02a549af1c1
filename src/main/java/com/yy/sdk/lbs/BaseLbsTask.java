/*
 * Base for one-shot lbs requests. A subclass's doExecute builds its message and calls request,
 * which registers answerHandler for the answer's uri, arms the time-out on the main handler and
 * sends through the manager. An answer stops the timer, drops the handler and goes to onAnswer,
 * and a parse failure becomes onFailed(REASON_BAD_ANSWER). A time-out reaches the subclass's
 * onTimeout, which is expected to call abandon.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One request to the lbs server, run on the main handler once the lbs link is up: doExecute sends
 * it, and exactly one of the answer, the time-out or the link failure ends it.
 */
public abstract class BaseLbsTask implements Runnable {
    /** Failure reasons: no answer in time, an answer that does not parse. */
    public static final int REASON_TIMEOUT = 13;
    public static final int REASON_BAD_ANSWER = 15;

    protected Context context;
    protected LbsManager manager;
    /**
     * Timer callbacks run on this handler, so postDelayed and removeCallbacks act on the same
     * queue.
     */
    private final Handler handler = MainHandler.getHandler();
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };
    private int resUri;
    private final LinkdHandler answerHandler = new LinkdHandler() {
        @Override
        public void onData(int uri, ByteBuffer data, boolean hasHeader) {
            // Unregistered first, so a later packet of the same uri no longer reaches this
            // finished task.
            manager.unregisterHandler(resUri, this);
            // Stops the timer so onTimeout cannot also end a request that has already answered.
            stopTimeout();
            // The answer is read little-endian. The header, when present, is skipped so onAnswer
            // starts at the body.
            data.order(ByteOrder.LITTLE_ENDIAN);
            if (hasHeader) {
                ProtoPacker.skipHeader(data);
            }
            try {
                onAnswer(data);
            } catch (Exception e) {
                Logger.e("lorlator-lbs", getClass().getSimpleName() + " got a bad answer", e);
                // An answer that throws while parsing counts as a failed request for the manager
                // as well as for the task.
                manager.onRequestFailed();
                onFailed(REASON_BAD_ANSWER);
            }
        }
    };

    protected BaseLbsTask(Context context, LbsManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void run() {
        doExecute();
    }

    protected abstract int doExecute();

    public abstract void onTimeout();

    /**
     * The lbs link could not be connected, so the request was never sent.
     */
    public void notifyLinkFailed() {
        onTimeout();
    }

    protected void startTimeout(int ms) {
        // Removing first leaves at most one pending time-out when startTimeout is called again.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, ms);
    }

    protected void stopTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Sends req (sent again until an answer of resUri arrives) and waits for that answer, which
     * goes to onAnswer; no answer in time ends in onTimeout.
     */
    protected void request(int reqUri, Marshallable req, int resUri) {
        // Kept so answerHandler and abandon unregister the same uri that was registered.
        this.resUri = resUri;
        // The handler is registered and the timer armed before sending, so an answer that comes
        // back at once finds its handler.
        manager.registerHandler(resUri, answerHandler);
        startTimeout(ConnectionTimeouts.requestTimeout);
        manager.send(ProtoPacker.pack(reqUri, req), resUri);
    }

    /**
     * Ends a request that timed out: stops waiting for its answer.
     */
    protected void abandon() {
        manager.unregisterHandler(resUri, answerHandler);
        manager.onRequestFailed();
    }

    /** The answer's body, after the header. */
    protected void onAnswer(ByteBuffer body) throws Exception {
    }

    /** The request failed with reason (REASON_TIMEOUT, REASON_BAD_ANSWER). */
    protected void onFailed(int reason) {
    }
}
