/*
 * Each test runs on a fresh server: one signs up with the server's pin and then logs in again by
 * password from a new client, and the other checks that a wrong password and a wrong pin are both
 * refused. Every login goes through TestClient.await, which gives 0 on success and the failure
 * reason otherwise.
 */
package sg.bigo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sign-up with the pin code the server sends, then logins with the password, through the app's
 * lbs and linkd managers against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignUpLoginTest {
    private static final long PHONE = 8613800000001L;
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
    public void signUpThenLogInWithPassword() throws Exception {
        final TestClient client = new TestClient("a");
        assertEquals(0, client.signUp(server, PHONE, "alice", "secret1"));
        assertTrue(client.linkd.isConnected());
        int uid = client.config.getUid();
        assertNotEquals(0, uid);
        client.close();

        // A client under another name has no saved settings, so its uid can come only from this
        // login; when it matches the first uid, the account was found by phone.
        final TestClient again = new TestClient("b");
        int result = again.await(new TestClient.Request() {
            @Override
            public void run(ServiceCallback2 callback) {
                again.linkd.connectWithPassword2(String.valueOf(PHONE), NetworkUtil.md5("secret1"), callback);
            }
        });
        assertEquals(0, result);
        assertTrue(again.linkd.isConnected());
        assertEquals(uid, again.config.getUid());
        again.close();
    }

    @Test
    public void wrongPasswordAndWrongPinAreRefused() throws Exception {
        final TestClient client = new TestClient("a");
        assertEquals(0, client.signUp(server, PHONE, "alice", "secret1"));
        client.close();

        final TestClient other = new TestClient("b");
        int result = other.await(new TestClient.Request() {
            @Override
            public void run(ServiceCallback2 callback) {
                other.linkd.connectWithPassword2(String.valueOf(PHONE), NetworkUtil.md5("secret2"), callback);
            }
        });
        // A refused login leaves the client unconnected and stores no uid.
        assertNotEquals(0, result);
        assertTrue(!other.linkd.isConnected());
        assertEquals(0, other.config.getUid());

        // A pin is asked for a phone that was never signed up, and a code ending in a letter is
        // sent; the pin read from the server log is all digits, so the two cannot match.
        other.pin(server, PHONE + 1);
        result = other.await(new TestClient.Request() {
            @Override
            public void run(ServiceCallback2 callback) {
                other.linkd.connectWithPinCodeRegister2(PHONE + 1, null, null, "000000x".getBytes(), false, null, null, null, callback);
            }
        });
        assertNotEquals(0, result);
        other.close();
    }
}
