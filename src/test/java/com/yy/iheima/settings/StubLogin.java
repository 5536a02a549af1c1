/*
 * Shared setup for the settings tests. start launches a StubServer with two phone:password
 * accounts passed through a system property, points the app's LBS and HTTP properties at it, binds
 * the services and selects the US. logIn adds a password login on LoginByAllActivity and waits for
 * running status 4. stop clears both properties and shuts the server down, and the tests call it
 * from their tearDown. peer runs a second YYService in this process with its own preference files
 * and logs the second account in, so a test can act as another device calling in.
 */
package com.yy.iheima.settings;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.widget.EditText;

import com.yy.iheima.StartProgram;
import com.yy.iheima.calllog.KeypadSearchTest;
import com.yy.iheima.login.LoginByAllActivity;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.sdk.client.ClientService;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.YYService;
import com.yy.sdk.util.NetworkUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * For the tests of screens that need the account's server: the server stand-in started on this
 * machine with two accounts, the app pointed at it and logged in on its login screen with the
 * first; the second ("bob", 16502530001:secret2) can log in on a device of his own.
 */
public final class StubLogin {
    /**
     * The class has no instances; every member is static.
     */
    private StubLogin() {
    }

    /**
     * The typed number has no country code. With the US selected by start, the server sees it with
     * a leading 1, matching the first account. The returned server must later be passed to stop.
     */
    public static StubServer logIn(final Application app) throws Exception {
        StubServer server = start(app);
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("6502530000");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Status 4 is the value every test here treats as logged in; the assertion fails if it is
        // never reached.
        assertTrue("not logged in", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
        return server;
    }

    /** The server with the two accounts, the app pointed at it and its services bound; no login. */
    public static StubServer start(Application app) throws Exception {
        // The accounts property is set just for StubServer.start and cleared right after, so no
        // later start inherits it by accident. Entries are comma-separated phone:password pairs.
        System.setProperty("stub.server.accounts", "16502530000:secret1,16502530001:secret2");
        StubServer server = StubServer.start();
        System.clearProperty("stub.server.accounts");
        // The app finds the server's LBS and HTTP addresses through these two properties; stop
        // clears them again.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        System.setProperty(FileUploadHelper.PROP_HTTP_SERVER, server.httpAddress());
        StartProgram.bindServices(app);
        // The tests type numbers without a country code and expect the server to see them with a
        // leading 1, which follows from this choice of country.
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
        return server;
    }

    public static void stop(StubServer server) {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        System.clearProperty(FileUploadHelper.PROP_HTTP_SERVER);
        // server is null when logIn threw before the test stored it, so in that case only the
        // properties are cleared.
        if (server != null) {
            // The app hears of the lost connection while the test still runs, not in the next one.
            try {
                KeypadSearchTest.stopServer(server);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it, so the test runner still
                // sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The second account's phone: the app's own service with its own settings, in this process,
     * logged in on the server stand-in.
     */
    public static ClientService peer(Application app, String phone, String password) throws Exception {
        // The wrapper returns itself as the application context. Code that asks the service for
        // its application context therefore still gets the peer- prefixed preferences, not the
        // main app's.
        Context settings = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public SharedPreferences getSharedPreferences(String file, int mode) {
                // Every preference file gets the peer- prefix, keeping the second account's login
                // state apart from the first account's.
                return super.getSharedPreferences("peer-" + file, mode);
            }
        };
        YYService service = new YYService();
        // attachBaseContext is protected, so reflection calls it to give the service the wrapper
        // as its context before onCreate, in the order the system uses.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(service, settings);
        service.onCreate();
        // Binding the service directly yields its binder, which is wrapped in the ClientService
        // interface for calls within this process.
        ClientService device = ClientService.Stub.asInterface(service.onBind(new Intent(settings, YYService.class)));
        // The password is sent as its MD5 hash. Both callbacks are empty because success is judged
        // by the link connecting below.
        device.loginWithPassword(phone, NetworkUtil.md5(password), new ServiceCallback2.ServiceCallbackAdapter() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        });
        // A RemoteException counts as not yet connected, so the wait continues instead of failing
        // at once.
        assertTrue("the peer's login did not finish", StartProgram.waitFor(() -> {
            try {
                return device.getLinkd().isConnected();
            } catch (RemoteException e) {
                return false;
            }
        }));
        return device;
    }
}
