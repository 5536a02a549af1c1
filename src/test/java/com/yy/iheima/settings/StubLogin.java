package com.yy.iheima.settings;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.yy.iheima.StartProgram;
import com.yy.iheima.login.LoginByAllActivity;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.sdk.lbs.LbsLinkManager;

import org.robolectric.Robolectric;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * For the tests of screens that need the account's server: the server stand-in started on this
 * machine with one account, the app pointed at it and logged in on its login screen.
 */
public final class StubLogin {
    private StubLogin() {
    }

    public static StubServer logIn(final Application app) throws Exception {
        System.setProperty("stub.server.accounts", "16502530000:secret1");
        StubServer server = StubServer.start();
        System.clearProperty("stub.server.accounts");
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        System.setProperty(FileUploadHelper.PROP_HTTP_SERVER, server.httpAddress());
        StartProgram.bindServices(app);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("6502530000");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("not logged in", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
        return server;
    }

    public static void stop(StubServer server) {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        System.clearProperty(FileUploadHelper.PROP_HTTP_SERVER);
        if (server != null) {
            server.stop();
        }
    }
}
