/*
 * Parses the server's reply to a feedback post into a PostFeedBackRes and hands it to the UI
 * through FeedBackResultRunnable.
 */
package com.yy.iheima.settings;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.pcs.PostFeedBackRes;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class FeedBackProtocolCallback implements LinkdHandler {
    final FeedBackActivity activity;

    FeedBackProtocolCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int service, ByteBuffer data, boolean hasHeader) {
        // The pending timeout is cancelled first, so it cannot fire after a reply has arrived.
        MainHandler.getHandler().removeCallbacks(activity.timeoutRunnable);

        activity.dismissProgressDialog();
        // The packet is read as little-endian, and the header is skipped only when hasHeader says
        // one is present, before unmarshalling.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHeader) {
            ProtoPacker.skipHeader(data);
        }

        PostFeedBackRes res = new PostFeedBackRes();
        res.unmarshall(data);
        BigoLog.debug(FeedBackActivity.TAG, res.toString());

        // The result dialog is posted to the activity's mHandler rather than shown from here.
        activity.mHandler.post(new FeedBackResultRunnable(this, res));
    }
}
