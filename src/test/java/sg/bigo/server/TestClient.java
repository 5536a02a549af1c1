package sg.bigo.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.conn.ConnFactory;
import com.yy.sdk.lbs.AppInfo;
import com.yy.sdk.lbs.LbsManager;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.service.ServiceCallback2;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One app account against the stand-in server, through the app's own lbs and linkd managers; each
 * client keeps its settings under its own names, so several can run in one test.
 */
class TestClient {
    final Context context;
    final AppConfig config;
    final LbsManager lbs;
    final LinkdManager linkd;

    TestClient(final String name) {
        context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public SharedPreferences getSharedPreferences(String file, int mode) {
                return super.getSharedPreferences(name + "-" + file, mode);
            }
        };
        config = new AppConfig(context);
        lbs = new LbsManager(context, config);
        linkd = new LinkdManager(context, config, lbs, new ConnFactory());
    }

    /** Asks for a pin code for phone and returns the one the server sent (read from its log). */
    String pin(StubServer server, long phone) throws Exception {
        final Integer[] seq = new Integer[1];
        lbs.getPin(phone, 1, new AppInfo.AppInfoStub() {
            @Override
            public void onGetPINSucceed(int s, String smsTemplate, int replyType) {
                seq[0] = s;
            }

            @Override
            public void onGetPINFailed(int s, int reason) {
                seq[0] = -reason;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seq[0] != null;
            }
        });
        Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d+)").matcher(server.log());
        String pin = null;
        while (m.find()) {
            pin = m.group(1);
        }
        return pin;
    }

    /** Runs the login (or other request) and returns 0 on success, else the failure reason. */
    int await(Request request) throws Exception {
        final Integer[] result = new Integer[1];
        request.run(new ServiceCallback2.ServiceCallbackAdapter() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onFailure(int reason) {
                result[0] = reason;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0] == null ? -1 : result[0];
    }

    void close() {
        linkd.disconnect();
        lbs.disconnect();
    }

    interface Request {
        void run(ServiceCallback2 callback) throws Exception;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
