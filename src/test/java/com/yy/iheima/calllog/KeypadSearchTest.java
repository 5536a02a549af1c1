package com.yy.iheima.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.AccountManager;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.StartProgram;
import com.yy.iheima.chat.call.P2pCallActivity;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelperTest;
import com.yy.iheima.fgservice.FgWorkService;
import com.yy.iheima.login.LoginByAllActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.CountryManager;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.iheima.widget.keypad.T9PanelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import sg.bigo.R;
import sg.bigo.server.StubServer;

/**
 * The keypad tab after a login: the digits typed find a phone-book contact by its number and by
 * the keypad digits of its name's letters, and clearing them brings the call log back.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadSearchTest {
    public static final String PHONE = "16502530000";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.server.accounts", PHONE + ":secret1");
        server = StubServer.start();
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, server.address());
        StartProgram.bindServices(app);
        CountryManager.setCurrentCountry(CountryManager.findCountryByCode(app, "US"));
    }

    @After
    public void tearDown() throws Exception {
        stopServer(server);
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        System.clearProperty("stub.server.accounts");
        AccountManager.reset();
    }

    /**
     * Stops the server and lets the app hear of the lost connection while the test still runs
     * (heard later, it reaches the next test's application).
     */
    public static void stopServer(StubServer server) throws InterruptedException {
        server.stop();
        StartProgram.waitFor(() -> !LinkdFacade.isConnected());
    }

    /** Logs in on the login screen and opens the main screen the app goes to. */
    public static FragmentTabs logInToMainScreen(Application app) throws Exception {
        // The app's start stages are statics that outlive an earlier test's application.
        AccountManager.reset();
        LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("6502530000");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("the login did not finish", StartProgram.waitFor(() -> AppStatusPrefs.getRunningStatus(app) == 4));
        Dialog question = ShadowDialog.getLatestDialog();
        if (question != null && question.isShowing() && question.findViewById(R.id.btn_positive) != null) {
            question.findViewById(R.id.btn_positive).performClick();
        }
        Intent main = StartProgram.nextStarted(app);
        assertNotNull("no main screen after the login", main);
        return Robolectric.buildActivity(FragmentTabs.class, main).setup().get();
    }

    /**
     * The phone's contacts, each a name and a number (contact ids 1, 2, ... in order), readable by
     * the app (the user allowed it); the app's own sync copies them.
     */
    public static void givePhoneBook(Application app, String... namesAndNumbers) {
        ContactSyncHelperTest.PhoneBook.phones.clear();
        for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
            long id = i / 2 + 1;
            ContactSyncHelperTest.PhoneBook.phones.add(ContactSyncHelperTest.phone(id, id, namesAndNumbers[i], namesAndNumbers[i + 1]));
        }
        Robolectric.setupContentProvider(ContactSyncHelperTest.PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Runs the background work the app starts (FgWorkService, as Android would run it) and the
     * main looper until done holds; whether it held.
     */
    public static boolean runWorkUntil(Application app, BooleanSupplier done) throws InterruptedException {
        return StartProgram.waitFor(() -> {
            for (Intent work = shadowOf(app).getNextStartedService(); work != null; work = shadowOf(app).getNextStartedService()) {
                if (FgWorkService.class.getName().equals(work.getComponent().getClassName())) {
                    Robolectric.buildService(FgWorkService.class, work).create().startCommand(0, 1);
                }
            }
            return done.getAsBoolean();
        });
    }

    private static String typeAndReadFirstMatch(T9PanelView pad, ListView[] list, FragmentTabs tabs, String digits) throws Exception {
        pad.setInputText("");
        for (char c : digits.toCharArray()) {
            pad.pressKey(c);
        }
        assertTrue("no match for " + digits, StartProgram.waitFor(() -> {
            list[0] = (ListView) tabs.findViewById(R.id.listView_filter);
            ListAdapter a = list[0] == null ? null : list[0].getAdapter();
            return a != null && a.getCount() > 0 && list[0].getChildCount() > 0;
        }));
        return ((TextView) list[0].getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void digitsFindContactByNumberAndByNameLetters() throws Exception {
        givePhoneBook(app, "Anna", "650 555 1234");
        FragmentTabs tabs = logInToMainScreen(app);
        tabs.selectTab(FragmentTabs.TAB_KEYPAD);
        shadowOf(Looper.getMainLooper()).idle();

        T9PanelView pad = (T9PanelView) tabs.findViewById(R.id.t9pannel);
        assertNotNull("the keypad tab shows no keypad", pad);
        ListView[] list = new ListView[1];
        // "555" is in the number, "2662" is A-N-N-A on the keypad.
        assertEquals("Anna", typeAndReadFirstMatch(pad, list, tabs, "555"));
        assertEquals("Anna", typeAndReadFirstMatch(pad, list, tabs, "2662"));

        pad.setInputText("");
        assertTrue("the call log did not come back", StartProgram.waitFor(() ->
                tabs.findViewById(R.id.filter_container).getVisibility() != View.VISIBLE));
    }

    /**
     * A number no account has: the keypad offers a paid call at its rate (credit seconds a
     * minute); a +91 number, whose calls take the India credit this account lacks, offers a
     * normal call for want of credit, as the call itself then does.
     */
    @Test
    public void paidCallShowsRateOrLackOfCredit() throws Exception {
        FragmentTabs tabs = logInToMainScreen(app);
        tabs.selectTab(FragmentTabs.TAB_KEYPAD);
        shadowOf(Looper.getMainLooper()).idle();
        T9PanelView pad = (T9PanelView) tabs.findViewById(R.id.t9pannel);
        TextView call = (TextView) tabs.findViewById(R.id.tv_dial_call);
        TextView rate = (TextView) tabs.findViewById(R.id.tv_dial_tel_rate);

        for (char c : "4155550123".toCharArray()) {
            pad.pressKey(c);
        }
        String perMinute = app.getString(R.string.call_tel_rate_2_m, "60");
        assertTrue("no rate: " + rate.getText(), StartProgram.waitFor(() -> perMinute.equals(rate.getText().toString())));
        assertEquals(app.getString(R.string.bigo_out), call.getText().toString());

        pad.setInputText("");
        for (char c : "00919876543210".toCharArray()) {
            pad.pressKey(c);
        }
        String lack = "(" + app.getString(R.string.lack_credit) + ")";
        assertTrue("credit: " + rate.getText(), StartProgram.waitFor(() -> lack.equals(rate.getText().toString())));
        assertEquals(app.getString(R.string.bigo_out_normal_call), call.getText().toString());
    }

    /** Anna is in the phone book but has no account: Call takes the paid call to her number. */
    @Test
    public void phoneBookContactWithoutAccountGetsPaidCall() throws Exception {
        givePhoneBook(app, "Anna", "650 555 1234");
        FragmentTabs tabs = logInToMainScreen(app);
        tabs.selectTab(FragmentTabs.TAB_KEYPAD);
        assertTrue("Anna is not copied", StartProgram.waitFor(() -> ContactManager.getInstance().isInPhoneBook("6505551234")));
        // The paid call needs the minutes the server reports after the login; without them the app hands the number to the phone.
        assertTrue("no minutes came", StartProgram.waitFor(() -> {
            try {
                return DialbackCallLet.getDialbackLimit() > 0;
            } catch (YYServiceUnboundException e) {
                return false;
            }
        }));
        T9PanelView pad = (T9PanelView) tabs.findViewById(R.id.t9pannel);
        for (char c : "6505551234".toCharArray()) {
            pad.pressKey(c);
        }
        pad.findViewById(R.id.btn_t9_dial).performClick();

        Intent call = StartProgram.nextStarted(app);
        assertNotNull("no call started", call);
        assertEquals(P2pCallActivity.class.getName(), call.getComponent().getClassName());
        assertNotNull("no paid call to the number", call.getStringExtra("extra_callvoipphone"));

        // Back from each call, the user types her number again and taps the Call label below the pad.
        View label = tabs.findViewById(R.id.tv_dial_call);
        for (int tap = 1; tap <= 2; tap++) {
            assertTrue("the call button stays off", StartProgram.waitFor(() -> tabs.findViewById(R.id.dial_call_button).isEnabled()));
            assertEquals("Anna", typeAndReadFirstMatch(pad, new ListView[1], tabs, "6505551234"));
            label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            label.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
            Intent dial = StartProgram.nextStarted(app);
            assertNotNull("tap " + tap + " on the Call label dialed nothing", dial);
            assertEquals(P2pCallActivity.class.getName(), dial.getComponent().getClassName());
        }
    }
}
