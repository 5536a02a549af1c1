/*
 * Wraps one account's LbsManager and LinkdManager, built as the app builds them, on a context
 * whose saved settings are kept apart per client name. Requests report through callbacks, and the
 * static waitFor turns them into blocking calls by idling the main looper until a result appears
 * or 15 seconds pass; on a timeout callers get null or -1 rather than an exception. Raw packets go
 * out with send and come back through listen and next, and modules optionally builds the service
 * modules with recorder proxies so their callbacks can be waited for by name.
 */
package sg.bigo.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;

import com.yy.sdk.alert.AlertEventManager;
import com.yy.sdk.call.CallListener;
import com.yy.sdk.call.CallManager3;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.conn.ConnFactory;
import com.yy.sdk.lbs.AppInfo;
import com.yy.sdk.lbs.LbsManager;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.module.group.GroupEventListener;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.msg.MessageManager;
import com.yy.sdk.module.msg.SignalMsgHandler;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.stat.StatManager;
import com.yy.sdk.util.NetworkUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One app account against the stand-in server, through the app's own lbs and linkd managers; each
 * client keeps its settings under its own names, so several can run in one test.
 */
public class TestClient {
    final Context context;
    final AppConfig config;
    final LbsManager lbs;
    public final LinkdManager linkd;
    /**
     * Null until modules runs.
     */
    CallManager3 calls;
    GroupManager2 groups;

    public TestClient(final String name) {
        // The wrapper returns itself as the application context, so code that asks for that
        // context still gets the renamed settings: a client named "a" asking for settings file "x"
        // opens "a-x". Two clients with the same name would share settings.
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

    /**
     * Builds the service's call, group and message modules on this client's connection, joined as
     * the app's YYService joins them; their callbacks go to events.
     */
    void modules(LinkedBlockingQueue<Object[]> events) {
        // The modules are joined in this order: the call module gets its stat reporter,
        // connection, group and message modules, the group module passes on to the user and
        // message modules, and the recorders are registered last.
        calls = new CallManager3(context, config);
        groups = new GroupManager2(context, config, linkd, calls, new SignalMsgHandler());
        UserInfoManager users = new UserInfoManager(context, config, linkd);
        MessageManager messages = new MessageManager(context, linkd, new ConnectionManager(linkd), config, groups, users,
                new AlertEventManager());
        calls.setStatReporter(new StatManager(context, linkd));
        calls.setLinkd(linkd);
        calls.setGroupModule(groups);
        calls.setMsgModule(messages);
        groups.dispatchEvent(users);
        groups.dispatchMessage(messages);
        calls.registerListener(recorder(CallListener.class, events));
        groups.registerCallback(recorder(GroupEventListener.class, events));
    }

    /** Asks for a pin code for phone and returns the one the server sent (read from its log). */
    String pin(StubServer server, long phone) throws Exception {
        final Integer[] seq = new Integer[1];
        // Success stores the request's sequence and failure stores the negated reason; either one
        // only ends the wait, because the pin itself is read from the server's log.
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
        // The last match wins, so after several requests for one phone the newest code is
        // returned; for phone 5 and a log line "SMS to 5: code 1234", the group gives "1234". The
        // result is null when no line matches.
        Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d+)").matcher(server.log());
        String pin = null;
        while (m.find()) {
            pin = m.group(1);
        }
        return pin;
    }

    /** Signs phone up with the pin code the server sends, and logs in; 0 on success. */
    int signUp(StubServer server, final long phone, final String nick, String password) throws Exception {
        final String pin = pin(server, phone);
        final String md5 = NetworkUtil.md5(password);
        return await(new Request() {
            @Override
            public void run(ServiceCallback2 callback) {
                // A missing pin is sent as an empty code instead of failing here; the nick and the
                // md5 of the password go as profile fields in the same register request.
                linkd.connectWithPinCodeRegister2(phone, null, null, (pin == null ? "" : pin).getBytes(), false,
                        new String[]{"nick_name", "user_password"}, new String[]{nick, md5}, null, callback);
            }
        });
    }

    /** The bodies of the packets of uri that reach this client from now on. */
    LinkedBlockingQueue<ByteBuffer> listen(int uri) {
        final LinkedBlockingQueue<ByteBuffer> got = new LinkedBlockingQueue<>();
        // Only packets that arrive after this registration are queued. Each buffer is set to
        // little-endian and moved past its header when it has one, so next can unmarshall the body
        // directly.
        linkd.registerHandler(uri, new LinkdHandler() {
            @Override
            public void onData(int u, ByteBuffer data, boolean hasHeader) {
                data.order(ByteOrder.LITTLE_ENDIAN);
                if (hasHeader) {
                    ProtoPacker.skipHeader(data);
                }
                got.add(data);
            }
        });
        return got;
    }

    /** The next packet body of the queue, read into msg; null when none comes in time. */
    static <T extends Marshallable> T next(final LinkedBlockingQueue<ByteBuffer> queue, T msg) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !queue.isEmpty();
            }
        });
        ByteBuffer body = queue.poll();
        if (body == null) {
            return null;
        }
        msg.unmarshall(body);
        return msg;
    }

    void send(int uri, Marshallable msg) {
        // Packs the message and its uri into one packet on this client's link.
        linkd.send(ProtoPacker.pack(uri, msg));
    }

    /** Runs the login (or other request) and returns 0 on success, else the failure reason. */
    public int await(Request request) throws Exception {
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
        // If neither callback ran before the timeout, -1 is returned.
        return result[0] == null ? -1 : result[0];
    }

    public void close() {
        linkd.disconnect();
        lbs.disconnect();
    }

    /** A listener of the app's callback interface type that puts each call (name, then arguments) in events. */
    static <T> T recorder(Class<T> type, final LinkedBlockingQueue<Object[]> events) {
        // Every interface method records its name and argument array and returns null; Java passes
        // a null array for a method without parameters.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) {
                events.add(new Object[]{m.getName(), args});
                return null;
            }
        }));
    }

    /** The arguments of the next call named name that a recorder got; null when none comes in time. */
    static Object[] next(final LinkedBlockingQueue<Object[]> events, final String name) throws Exception {
        final Object[][] found = new Object[1][];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Entries are removed while searching, so earlier events with other names are
                // dropped and can no longer be waited for.
                for (Object[] e = events.poll(); e != null && found[0] == null; e = events.poll()) {
                    if (name.equals(e[0])) {
                        found[0] = (Object[]) e[1];
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    public interface Request {
        void run(ServiceCallback2 callback) throws Exception;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 15000 ms; each round idles the main looper so callbacks posted to it
        // run, then sleeps 20 ms. The result of done is not returned, so callers check their own
        // state afterwards.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
