/*
 * Signs up two accounts, wires the app's call, group and message modules onto the first account's
 * connection with every callback recorded, then makes a group that holds the second account and
 * joins its call. Results are read from the recorded callbacks by method name, each waited for up
 * to TestClient's time limit.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.group.data.CreateGroupResInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A group and its voice call through the app's GroupManager2 against the stand-in server: the
 * group is made with a second member, and joining its call gives the call's media channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupCallTest {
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
    public void groupMadeAndItsCallJoined() throws Exception {
        TestClient a = new TestClient("a");
        TestClient b = new TestClient("b");
        assertEquals(0, a.signUp(server, 8613800000061L, "alice", "pa"));
        assertEquals(0, b.signUp(server, 8613800000062L, "bob", "pb"));
        LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        // modules must run before the groups field is read, since the field is null until then.
        a.modules(events);
        GroupManager2 groups = a.groups;

        // With group id 0 the call makes a new group; its result arrives as onCreateGroupResult
        // with a code (0 on success) and the group's info.
        groups.addGroupMembers(0, "friends", new int[]{b.config.getUid()});
        Object[] made = TestClient.next(events, "onCreateGroupResult");
        assertEquals(0, made[0]);
        CreateGroupResInfo group = (CreateGroupResInfo) made[1];
        assertEquals(true, group.memberUids.contains(b.config.getUid()));

        // Joining the group's call (the module's getOwner) answers with the call's media channel.
        groups.getOwner(group.groupId);
        // The answer holds the code, the group id and a channel value that must not be 0.
        Object[] joined = TestClient.next(events, "onGroupMemberLevelChanged");
        assertEquals(0, joined[0]);
        assertEquals(group.groupId, joined[1]);
        assertNotEquals(0, joined[2]);
        a.close();
        b.close();
    }
}
