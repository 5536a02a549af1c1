package com.yy.iheima;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.module.group.GroupController;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import sg.bigo.R;

/**
 * The program's start (the README's start command; not one of the tests): the application, the
 * background service and the media services bound as Android would bind them, then the launcher
 * screen; it follows every screen the program opens and prints the one it reaches, with the texts
 * it shows. With -Dstart.state=DIR the app's preferences are read from DIR before the start and
 * written back after it, as a device keeps its data between two launches. With -Dstart.phone and
 * -Dstart.password it logs in on the screen it reaches as a user would; -Dstart.server=CLASS
 * starts a server stand-in in this process first (CLASS.start() returns its lbs address, which
 * the service's setting sg.bigo.lbs.server then points at; its httpAddress() is the one the app's
 * HTTP addresses are pointed at, sg.bigo.http.server).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    static final String[] SERVICES = {"com.yy.sdk.service.YYService",
            "com.lorlator.mobile.mediasdk.YYMediaService", "com.lorlator.mobile.videosdk.YYVideoService"};
    /** The preferences kept between two runs: the app's status and settings and the service's account. */
    static final String[] PREFS = {"app_status", "LaunchConfig", "setting_pref", "sdk_user_data", "app_config",
            "kickoff_info"};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String state = System.getProperty("start.state");
        if (state != null) {
            loadPrefs(app, new File(state));
        }
        String server = System.getProperty("start.server");
        if (server != null) {
            // The server stand-in, started in this process: its static start() gives its lbs address.
            Object address = Class.forName(server).getMethod("start").invoke(null);
            if (address != null && System.getProperty(LbsLinkManager.PROP_LBS_SERVER) == null) {
                System.setProperty(LbsLinkManager.PROP_LBS_SERVER, address.toString());
            }
            if (address != null && System.getProperty(FileUploadHelper.PROP_HTTP_SERVER) == null) {
                System.setProperty(FileUploadHelper.PROP_HTTP_SERVER,
                        String.valueOf(address.getClass().getMethod("httpAddress").invoke(address)));
            }
        }
        String phone = System.getProperty("start.phone");
        String password = System.getProperty("start.password");
        boolean loggingIn = phone != null && password != null;
        bindServices(app);
        Activity current = Robolectric.buildActivity(
                Class.forName("com.yy.iheima.startup.SplashActivity").asSubclass(Activity.class)).setup().get();
        for (int idle = 0, i = 0; idle < 5 && i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
                idle = 0;
            } else if (loggingIn && logIn(current, phone, password)) {
                idle = 0;
            } else {
                idle++;
            }
        }
        print(current);
        if (state != null) {
            savePrefs(app, new File(state));
        }
    }

    /**
     * Does on a sign-up or login screen what a user with an account does: the sign-up screen's
     * "log in" link, then the account and password typed in and sent (once), and the question
     * that follows answered yes. Whether it did anything.
     */
    private boolean logIn(Activity a, String phone, String password) {
        EditText passwd = (EditText) a.findViewById(R.id.et_passwd);
        if (passwd == null || !passwd.isShown()) {
            View link = a.findViewById(R.id.btn_login_by_email);
            if (link != null && link.isShown()) {
                link.performClick();
                return true;
            }
            return false;
        }
        if (sent) {
            // A question after the login (syncing the contacts): answered yes, once.
            Dialog d = ShadowDialog.getLatestDialog();
            View yes = d != null && d.isShowing() ? d.findViewById(R.id.btn_positive) : null;
            if (yes == null || answered) {
                return false;
            }
            yes.performClick();
            answered = true;
            return true;
        }
        EditText account = (EditText) a.findViewById(R.id.et_id);
        if (account == null || !account.isShown()) {
            account = (EditText) a.findViewById(R.id.et_phone);
        }
        account.setText(phone);
        passwd.setText(password);
        a.findViewById(R.id.btn_login).performClick();
        sent = true;
        return true;
    }

    private boolean sent;
    private boolean answered;

    /** Binds the background service and the media services as Android would (the tests do it too). */
    public static void bindServices(Application app) throws Exception {
        // Each test has a new application, but the app's statics still hold the service that an
        // earlier test bound (and its setup done): the app is to bind and set up the new one.
        Class<?> globals = Class.forName("com.yy.iheima.outlets.YYGlobals");
        Field service = globals.getDeclaredField("yyService");
        service.setAccessible(true);
        service.set(null, null);
        Field setUp = globals.getDeclaredField("initialized");
        setUp.setAccessible(true);
        setUp.setBoolean(null, false);
        // The group module's listener went to that earlier service too, as after Android's unbinding
        // (the controller is not made here: made before any binding, it could not set its listener).
        Field ready = GroupController.class.getDeclaredField("isReady");
        ready.setAccessible(true);
        ready.setBoolean(null, false);
        forgetEarlierContacts(app);
        for (String name : SERVICES) {
            bind(app, name);
        }
    }

    public static void forgetEarlierContacts(Application app) throws Exception {
        // Android makes the app's providers, which open its database, before anything else runs;
        // Robolectric makes them at their first use, which could close the database under a screen.
        ContactDatabase.init(app);
        // The contact statics still hold that earlier application (the sync helper, which opens the
        // database on creation) and its screens (listeners that their onDestroy would have taken off):
        // told of this test's sync, those screens switched the app's one database back to their own
        // application's, under the sync and the test. A new application starts them anew.
        clearStatic(ContactSyncHelper.class, "instance");
        clearStatic(ContactSyncManager.class, "sInstance");
        Field listeners = ContactManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(ContactManager.getInstance())).clear();
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper (and so the app's handlers and callbacks) until done holds, for at most
     * 15 seconds; whether it held.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /** The next screen the app starts, waiting for it as waitFor does; null when none comes. */
    public static Intent nextStarted(final Application app) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen the app starts, which is to be cls, made and shown as Android would. */
    public static <T extends Activity> T openNext(Application app, Class<T> cls) throws InterruptedException {
        Intent next = nextStarted(app);
        Assert.assertNotNull(cls.getSimpleName() + " not opened", next);
        Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static void bind(Application app, String className) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(className);
        Service service = Robolectric.buildService(cls).create().get();
        // Per intent: the plain setter sets one binder for every bindService, the last one given.
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                service.onBind(intent));
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        System.out.print(out);
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.append("  ").append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    private static void loadPrefs(Context context, File dir) throws IOException {
        for (String name : PREFS) {
            File f = new File(dir, name + ".properties");
            if (!f.exists()) {
                continue;
            }
            Properties p = new Properties();
            FileInputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
            SharedPreferences.Editor e = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            for (String key : p.stringPropertyNames()) {
                String v = p.getProperty(key);
                int colon = v.indexOf(':');
                String type = v.substring(0, colon);
                String value = v.substring(colon + 1);
                if ("i".equals(type)) {
                    e.putInt(key, Integer.parseInt(value));
                } else if ("l".equals(type)) {
                    e.putLong(key, Long.parseLong(value));
                } else if ("b".equals(type)) {
                    e.putBoolean(key, Boolean.parseBoolean(value));
                } else if ("f".equals(type)) {
                    e.putFloat(key, Float.parseFloat(value));
                } else {
                    e.putString(key, value);
                }
            }
            e.commit();
        }
    }

    private static void savePrefs(Context context, File dir) throws IOException {
        dir.mkdirs();
        for (String name : PREFS) {
            Properties p = new Properties();
            for (Map.Entry<String, ?> e : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                Object v = e.getValue();
                String type = v instanceof Integer ? "i" : v instanceof Long ? "l" : v instanceof Boolean ? "b"
                        : v instanceof Float ? "f" : "s";
                if (v instanceof String || !"s".equals(type)) {
                    p.setProperty(e.getKey(), type + ":" + v);
                }
            }
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".properties"));
            try {
                p.store(out, name);
            } finally {
                out.close();
            }
        }
    }
}
