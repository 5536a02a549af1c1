package sg.bigo.networkreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.PushPermissions;

/** The linkd proxy broadcast makes a network report, logged at most once an hour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkReporterTest {
    private static final String ACTION = "com.yy.yymeet.action.LINKD_PROXY_ENABLED";

    @Before
    public void offline() {
        // the public address lookup goes to a closed local proxy port instead of the internet
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    @After
    public void online() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static List<String> reports() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.endsWith("\nEND\n")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    private static void proxyEnabled(Application app) throws InterruptedException {
        Intent intent = new Intent(ACTION).putExtra("PROXY_IP", "192.0.2.7").putExtra("TARGET_IP", "192.0.2.8");
        app.sendBroadcast(intent, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
    }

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));

        proxyEnabled(app);
        List<String> logged = awaitReports(1);
        assertEquals(1, logged.size());
        String report = logged.get(0);
        assertTrue(report.contains("PackageName=" + app.getPackageName()));
        assertTrue(report.contains("\nProxyIp:\n192.0.2.7\n"));
        assertTrue(report.contains("\nTargetIp:\n192.0.2.8\n"));
        assertTrue(report.contains("\nLBSInfo:\nLBS:\n"));

        proxyEnabled(app);
        assertEquals(1, awaitReports(1).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        proxyEnabled(app);
        assertEquals(2, awaitReports(2).size());
    }
}
