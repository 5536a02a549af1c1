/*
 * Checks that a broadcast saying linkd went through a proxy makes NetworkReporter write a report
 * to the log, and that another such broadcast within the hour writes none. The first test
 * registers the reporter and sends the broadcast itself. The second runs a real login through a
 * local SOCKS5 relay in front of StubServer, so the app sends the broadcast on its own. Reports
 * are found by scanning ShadowLog for messages that end in the END marker, and the waits poll that
 * log because a report may be written after the broadcast returns. Before each test the static
 * receiver is replaced and HTTP is sent to a closed local port; after each test those HTTP
 * properties are cleared.
 */
package sg.bigo.networkreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.yy.iheima.MyApplication;
import com.yy.iheima.StartProgram;
import com.yy.iheima.login.LoginByAllActivity;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.network.proxy.ProxyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.PushPermissions;
import sg.bigo.R;
import sg.bigo.server.StubServer;

/** Linkd reached through a proxy makes a network report, logged at most once an hour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkReporterTest {
    /**
     * Broadcast action that, as the first test shows, makes the registered reporter write a report
     * carrying the PROXY_IP and TARGET_IP extras.
     */
    private static final String ACTION = "com.yy.yymeet.action.LINKD_PROXY_ENABLED";

    /**
     * Runs before every test, so each test gets a new receiver and its once-an-hour limit starts
     * empty.
     */
    @Before
    public void offline() throws Exception {
        // The receiver is one for the process: its hour starts with this test.
        Field receiver = NetworkReporter.class.getDeclaredField("proxyReceiver");
        // The field is private and static: access must be opened, and set takes null as its target
        // object.
        receiver.setAccessible(true);
        receiver.set(null, new ProxyChangeReceiver());
        // the public address lookup goes to a closed local proxy port instead of the internet
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    /**
     * Clears the HTTP proxy again so later tests in the same JVM are not sent to the closed port.
     */
    @After
    public void online() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Returns a new list of every logged message ending in "\nEND\n", in log order, each time it
     * is called, so callers call it again to see newer entries. Other log lines and null messages
     * are skipped.
     */
    private static List<String> reports() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.endsWith("\nEND\n")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /**
     * Sends the proxy broadcast under the C2D permission, so only receivers holding that
     * permission get it. It then runs the main looper so onReceive happens, and sleeps 200 ms so
     * work the receiver starts has time to log before the caller counts reports.
     */
    private static void proxyEnabled(Application app) throws InterruptedException {
        Intent intent = new Intent(ACTION).putExtra("PROXY_IP", "192.0.2.7").putExtra("TARGET_IP", "192.0.2.8");
        app.sendBroadcast(intent, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
    }

    /**
     * Polls the log up to 100 times at 100 ms intervals, about 10 s, and stops as soon as at least
     * count reports exist. When count is already reached it returns at once, so a repeat check
     * cannot see a late extra report except through the sleep in proxyEnabled.
     */
    private static List<String> awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 100 && reports().size() < count; i++) {
            Thread.sleep(100);
        }
        return reports();
    }

    @Test
    public void proxyChangeReportsOnceAnHour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkReporter.register(app);
        // Moves the main looper clock two hours ahead before the first broadcast, so that
        // broadcast falls more than an hour after the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));

        proxyEnabled(app);
        List<String> logged = awaitReports(1);
        assertEquals(1, logged.size());
        String report = logged.get(0);
        assertTrue(report.contains("PackageName=" + app.getPackageName()));
        assertTrue(report.contains("\nProxyIp:\n192.0.2.7\n"));
        assertTrue(report.contains("\nTargetIp:\n192.0.2.8\n"));
        assertTrue(report.contains("\nLBSInfo:\nLBS:\n"));

        // A second broadcast in the same simulated hour must leave exactly one report.
        // awaitReports(1) returns immediately here, so the 200 ms sleep is what gives a wrongly
        // written second report time to show.
        proxyEnabled(app);
        assertEquals(1, awaitReports(1).size());

        // 61 minutes later the hour since the first report has passed, so the next broadcast must
        // make a second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        proxyEnabled(app);
        assertEquals(2, awaitReports(2).size());
    }

    /**
     * A login while the server is reached only through the device's SOCKS proxy: lbs and then
     * linkd go through the proxy, and the report names the proxy and the linkd server.
     */
    @Test
    @Config(application = MyApplication.class)
    public void linkdThroughProxyIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same two-hour clock advance as in the first test, so the login's report is not held back
        // by the hourly limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        // Format is phone:password. The login below enters this number without its leading 1, and
        // the same password.
        System.setProperty("stub.server.accounts", "16502530000:secret1");
        StubServer server = StubServer.start();
        ServerSocket proxy = proxyTo(server.getPort());
        try {
            // These are the JVM's standard SOCKS properties. With them set, plain java.net sockets
            // connect through the relay.
            System.setProperty("socksProxyHost", "127.0.0.2");
            System.setProperty("socksProxyPort", String.valueOf(proxy.getLocalPort()));
            // Called only after both properties are set, so whatever ProxyManager reads on a
            // network change already sees the proxy.
            ProxyManager.getInstance().onNetworkChanged();
            // Nothing answers there directly; the proxy takes it to the server.
            System.setProperty(LbsLinkManager.PROP_LBS_SERVER, "127.0.0.3:" + server.getPort());
            // Services are bound before the login screen is built. The login click then goes
            // through them.
            StartProgram.bindServices(app);
            LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_phone)).setText("6502530000");
            ((EditText) login.findViewById(R.id.et_passwd)).setText("secret1");
            login.findViewById(R.id.btn_login).performClick();
            // Exactly one report is expected from this single login.
            assertTrue("no report", StartProgram.waitFor(() -> reports().size() == 1));
            assertTrue(reports().get(0).contains("\nProxyIp:\n127.0.0.2\n"));
            assertTrue(reports().get(0).contains("\nTargetIp:\n127.0.0.1\n"));
        } finally {
            System.clearProperty("socksProxyHost");
            System.clearProperty("socksProxyPort");
            System.clearProperty("stub.server.accounts");
            System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
            proxy.close();
            server.stop();
        }
    }

    /** A SOCKS5 proxy on this machine that takes every link it is asked for to the server's port. */
    private static ServerSocket proxyTo(final int port) throws IOException {
        final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.2"));
        // One thread accepts clients and handles each handshake in turn. Once a handshake is done,
        // two relay threads carry the data, and this loop goes back to accept.
        new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    // Reads and ignores the version byte. The next byte is the number of offered
                    // authentication methods, and that many method bytes are skipped.
                    in.readByte();
                    in.skipBytes(in.readByte());
                    // Answers version 5 and method 0, meaning no authentication, whatever methods
                    // were offered.
                    client.getOutputStream().write(new byte[]{5, 0});
                    byte[] head = new byte[4];
                    // Request header: version, command, reserved byte and address type. The
                    // command is not checked, so every request is handled as a connect.
                    in.readFully(head);
                    // Skips the destination address plus its 2-byte port. Type 1 is IPv4 (4 bytes)
                    // and type 4 is IPv6 (16 bytes); any other type reads a length byte first. For
                    // example, a 3-letter host name skips 3 + 2 = 5 bytes.
                    in.skipBytes((head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte()) + 2);
                    // The requested destination is ignored: every link goes to the server's port
                    // on 127.0.0.1.
                    Socket target = new Socket("127.0.0.1", port);
                    // Success reply with an IPv4 address type and an all-zero bound address and
                    // port.
                    client.getOutputStream().write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    // One relay thread per direction, so client and server can send at the same
                    // time.
                    pipe(client, target);
                    pipe(target, client);
                } catch (IOException e) {
                    // closed
                }
            }
        }).start();
        return proxy;
    }

    /**
     * Copies everything from one socket's input to the other's output on its own thread, until the
     * input ends or fails. The receiving socket is not closed here.
     */
    private static void pipe(final Socket from, final Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // closed
            }
        }).start();
    }
}
