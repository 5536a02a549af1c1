/*
 * Starts a StubServer before each test and points lbs at it, then undoes both. Two TestClient
 * accounts sign up, and their module callbacks go into two event queues. The owner's client makes
 * a room, reads its id from the event, and sets a password on it. The guest then tries a wrong
 * password and the right one, each answer read from the guest's queue. Events are taken from each
 * queue in order, so every call is followed by reading its own answer before the next call.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.module.group.GroupManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A voice chat room through the app's GroupManager2 and ChatRoomManager against the stand-in
 * server: its owner makes it and locks it with a password; another user is refused with a wrong
 * password and let in with the right one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRoomTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
    }

    @After
    public void tearDown() {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        server.stop();
    }

    @Test
    public void lockedRoomLetsInWithItsPasswordOnly() throws Exception {
        TestClient a = new TestClient("a");
        // Each account gets its own phone number so the sign-ups do not collide.
        TestClient b = new TestClient("b");
        assertEquals(0, a.signUp(server, 8613800000031L, "alice", "pa"));
        assertEquals(0, b.signUp(server, 8613800000032L, "bob", "pb"));
        LinkedBlockingQueue<Object[]> aEvents = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Object[]> bEvents = new LinkedBlockingQueue<>();
        a.modules(aEvents);
        b.modules(bEvents);
        GroupManager2 owner = a.groups;
        GroupManager2 guest = b.groups;

        owner.subscribeTopic("alice's room");
        // The answer carries the new room's id first and a result byte second. The test expects 0
        // there and a non-zero id.
        Object[] made = TestClient.next(aEvents, "onUserStatusChanged");
        assertEquals((byte) 0, made[1]);
        long roomId = (Long) made[0];
        assertNotEquals(0L, roomId);
        // Locked with a password (the attribute change of type 2).
        owner.updateGroupSetting(roomId, 2, "secret");
        // A result byte of 0 in the second argument is the success the lock must return.
        assertEquals((byte) 0, TestClient.next(aEvents, "onGroupMediaParamsChanged")[1]);

        // With the wrong password the first argument must be non-zero. The same call with the
        // right password must then give 0.
        guest.saveGroupAlias(roomId, "wrong", (byte) 0, 0);
        assertNotEquals((byte) 0, TestClient.next(bEvents, "onNetworkFlagsChanged")[0]);
        guest.saveGroupAlias(roomId, "secret", (byte) 0, 0);
        assertEquals((byte) 0, TestClient.next(bEvents, "onNetworkFlagsChanged")[0]);
        a.close();
        // Both clients are closed only when every assertion passed.
        b.close();
    }
}
