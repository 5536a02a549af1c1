package sg.bigo.server;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.pcs.PostFeedBack;
import com.yy.sdk.proto.pcs.PostFeedBackRes;

import java.nio.ByteBuffer;

/**
 * User feedback in the stand-in of the app's lbs/linkd server: it keeps each account's subject
 * and detail in its log and answers that it got them.
 */
class Feedback {
    private static final int OK = 200;

    Feedback(final StubServer server) {
        server.on(PostFeedBack.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The app's PostFeedBack: seqId, uid, appId, phoneNo, ip, then the subject and detail.
                int seqId = body.getInt();
                body.position(body.position() + 4 + 4 + 8 + 4);
                String title = ProtoPacker.unmarshallString(body);
                String detail = ProtoPacker.unmarshallString(body);
                server.log("feedback from uid " + from.uid + ": " + title + ": " + detail);
                from.send(PostFeedBackRes.uri, new Packet().putInt(seqId).putInt(OK));
            }
        });
    }
}
